"""Stand-in for Modeller, the licensed homology-modelling program, which cannot be had here.

It holds only what the scripts that ZalreRia.ModellerRunner writes call, and does that work
plainly with Biopython (Debian's python3-biopython): BLOSUM62 alignments (gaps 11/1) instead of
Modeller's profiles, superposition over the aligned CA atoms, and, in automodel, models that put
the query's residues on the coordinates of their aligned template residues, with no optimisation.
"""
import math
import os
import pickle

import numpy
from Bio import Align
from Bio.Align import substitution_matrices
from Bio.SeqUtils import seq1
from Bio.SVDSuperimposer import SVDSuperimposer

__all__ = ['log', 'environ', 'sequence_db', 'alignment', 'model', 'assess']


def _aligner(mode):
    aligner = Align.PairwiseAligner(mode=mode, substitution_matrix=substitution_matrices.load('BLOSUM62'),
                                    open_gap_score=-11, extend_gap_score=-1)
    if mode == 'global':
        aligner.end_gap_score = 0
    return aligner


def _pairs(al):
    """the (i, j) residue index pairs that an alignment aligns"""
    return [(ts + k, qs + k) for (ts, te), (qs, qe) in zip(*al.aligned) for k in range(te - ts)]


def _read_pir(path):
    """(code, header, sequence) of each record of a PIR file"""
    records, lines = [], [l.strip() for l in open(path)]
    for i, l in enumerate(lines):
        if l.startswith('>P1;'):
            seq = ''
            for s in lines[i + 2:]:
                seq += s
                if s.endswith('*'):
                    break
            records.append((l[4:], lines[i + 1], seq.rstrip('*')))
    return records


class _Log:
    def verbose(self):
        pass


log = _Log()


class assess:
    """The assessment names that automodel takes; the stand-in scores no model."""
    DOPE = 'DOPE'
    GA341 = 'GA341'


class environ:
    def dendrogram(self, matrix_file, cluster_cut=-1.0):
        """Prints the entries of an id_table matrix file in the leaf order of an average-linkage
        clustering: the code at columns 68-72, '@' and the resolution, then the structural
        diversity (the mean CA RMS difference to the others)."""
        rows = [l.split() for l in open(matrix_file)]
        d = [[float(x) for x in r[3:]] for r in rows]
        clusters = [[i] for i in range(len(rows))]
        while len(clusters) > 1:
            a, b = min(((a, b) for a in range(len(clusters)) for b in range(a + 1, len(clusters))),
                       key=lambda p: sum(d[i][j] for i in clusters[p[0]] for j in clusters[p[1]])
                       / (len(clusters[p[0]]) * len(clusters[p[1]])))
            clusters[a] += clusters.pop(b)
        print('Weighted pair-group average clustering based on a distance matrix:')
        for i in clusters[0]:
            print('%-68s%-5s @%3.1f   %8.4f  ' % ('', rows[i][0], float(rows[i][1]), float(rows[i][2])))


class sequence_db:
    def __init__(self, env):
        self.seqs = []

    def read(self, seq_database_file, seq_database_format, chains_list='ALL', minmax_db_seq_len=(0, 10 ** 9),
             clean_sequences=False):
        if seq_database_format == 'BINARY':
            with open(seq_database_file, 'rb') as f:
                self.seqs = pickle.load(f)
        else:
            self.seqs = [(code, seq.replace('-', '').upper()) for code, header, seq in _read_pir(seq_database_file)
                         if minmax_db_seq_len[0] <= len(seq.replace('-', '')) <= minmax_db_seq_len[1]]

    def write(self, seq_database_file, seq_database_format, chains_list='ALL'):
        with open(seq_database_file, 'wb') as f:
            pickle.dump(self.seqs, f)


class model:
    """The standard residues of one chain of a PDB file (its first model)."""
    def __init__(self, env, file, model_segment=('FIRST:@', 'LAST:@')):
        self.chain = model_segment[0].split(':')[1]
        self.residues, self.resolution = [], None
        for l in open(file if os.path.isfile(file) else file + '.pdb'):
            if l.startswith('REMARK   2 RESOLUTION.'):
                try:
                    self.resolution = float(l[22:].split()[0])
                except ValueError:
                    pass
            if l.startswith('ENDMDL'):
                break
            if l.startswith('ATOM') and l[21] == self.chain and seq1(l[17:20]) != 'X':
                if not self.residues or self.residues[-1][1] != l[22:27]:
                    self.residues.append((l[17:20], l[22:27], {}))
                self.residues[-1][2].setdefault(l[12:16].strip(), tuple(float(l[c:c + 8]) for c in (30, 38, 46)))
        self.residues = [r for r in self.residues if 'CA' in r[2]]
        self.seq = ''.join(seq1(r[0]) for r in self.residues)


class alignment:
    def __init__(self, env):
        self.entries = []

    def append(self, file, alignment_format='PIR', align_codes='ALL'):
        for code, header, seq in _read_pir(file):
            if align_codes in ('ALL', code):
                self.entries.append({'code': code, 'header': header, 'seq': seq, 'model': None})

    def append_model(self, mdl, atom_files, align_codes):
        header = 'structureX:%s:FIRST:%s:LAST:%s::::%.2f:' % (atom_files, mdl.chain, mdl.chain, mdl.resolution or -1)
        self.entries.append({'code': align_codes, 'header': header, 'seq': mdl.seq, 'model': mdl})

    def to_profile(self):
        return profile(self)

    def malign(self):
        """aligns every pair of sequences"""
        seqs = [e['seq'].replace('-', '') for e in self.entries]
        self.pairs = {(i, j): _pairs(_aligner('global').align(seqs[i], seqs[j])[0])
                      for i in range(len(seqs)) for j in range(len(seqs)) if i < j}

    def _cas(self, i, j):
        """the CA coordinates of the residues of structures i < j aligned with each other"""
        res_i, res_j = self.entries[i]['model'].residues, self.entries[j]['model'].residues
        return [res_i[a][2]['CA'] for a, b in self.pairs[i, j]], [res_j[b][2]['CA'] for a, b in self.pairs[i, j]]

    def malign3d(self):
        """superposes each structure on the first over the CA atoms aligned with it"""
        for j in range(1, len(self.entries)):
            sup = SVDSuperimposer()
            sup.set(*[numpy.array(x) for x in self._cas(0, j)])
            sup.run()
            rot, tran = sup.get_rotran()
            for name, key, atoms in self.entries[j]['model'].residues:
                for atom, xyz in atoms.items():
                    atoms[atom] = tuple(numpy.dot(xyz, rot) + tran)

    def compare_structures(self):
        """the CA RMS difference of each pair of superposed structures over their aligned residues"""
        n = len(self.entries)
        self.rms = [[0.0] * n for i in range(n)]
        for (i, j) in self.pairs:
            a, b = self._cas(i, j)
            self.rms[i][j] = self.rms[j][i] = math.sqrt(sum(math.dist(p, q) ** 2 for p, q in zip(a, b)) / len(a))

    def id_table(self, matrix_file):
        """writes per entry its code, resolution, structural diversity and distances (100 - % identity)"""
        n = len(self.entries)
        dist = [[0.0] * n for i in range(n)]
        for (i, j), pairs in self.pairs.items():
            si, sj = self.entries[i]['seq'].replace('-', ''), self.entries[j]['seq'].replace('-', '')
            dist[i][j] = dist[j][i] = 100.0 - 100.0 * sum(si[a] == sj[b] for a, b in pairs) / len(pairs)
        with open(matrix_file, 'w') as f:
            for i, e in enumerate(self.entries):
                # a resolution that is unknown or past 9.9 is shown as 9.9
                res = min(e['model'].resolution or 9.9, 9.9)
                f.write('%s %.1f %.4f %s\n' % (e['code'], res, sum(self.rms[i]) / max(n - 1, 1),
                                               ' '.join('%.2f' % x for x in dist[i])))

    def align2d(self):
        """aligns the last sequence with the structure before it"""
        t, q = self.entries[-2], self.entries[-1]
        al = _aligner('global').align(t['seq'].replace('-', ''), q['seq'].replace('-', ''))[0]
        t['seq'], q['seq'] = al[0], al[1]

    def write(self, file, alignment_format='PIR'):
        with open(file, 'w') as f:
            for e in self.entries:
                if alignment_format == 'PAP':
                    f.write('%-10s %s\n' % (e['code'], e['seq']))
                else:
                    f.write('>P1;%s\n%s\n%s*\n\n' % (e['code'], e['header'], e['seq']))
            if alignment_format == 'PAP':
                f.write('%-10s %s\n' % ('_consrvd', ''.join(
                    '*' if len(set(col)) == 1 and col[0] != '-' else ' ' for col in zip(*[e['seq'] for e in self.entries]))))


class profile:
    def __init__(self, aln):
        self.code, self.seq = aln.entries[0]['code'], aln.entries[0]['seq'].replace('-', '')
        self.hits = []

    def build(self, sdb, max_aln_evalue=10.0, **options):
        """aligns the sequence with each database sequence (local) and keeps those whose e-value
        (Karlin-Altschul, BLOSUM62 with gaps 11/1: K 0.041, lambda 0.267, over the whole
        database) is at most max_aln_evalue"""
        db_len = sum(len(seq) for code, seq in sdb.seqs)
        for code, seq in sdb.seqs:
            al = _aligner('local').align(self.seq, seq)[0]
            pairs = _pairs(al)
            evalue = 0.041 * len(self.seq) * db_len * math.exp(-0.267 * al.score)
            if pairs and evalue <= max_aln_evalue:
                identity = 100.0 * sum(self.seq[i] == seq[j] for i, j in pairs) / len(pairs)
                self.hits.append((code, seq, pairs, identity, evalue))

    def write(self, file, profile_format='TEXT'):
        """one row per hit: number, code, S, iteration, length, aligned stretch in the sequence
        and in the hit, aligned length, % identity, e-value, the hit's sequence"""
        with open(file, 'w') as f:
            f.write('# %s: %d hits\n' % (self.code, len(self.hits)))
            for k, (code, seq, pairs, identity, evalue) in enumerate(self.hits):
                f.write('%5d %-10s S %3d %5d %5d %5d %5d %5d %5d %6.1f %10.3g %s\n' % (
                    k + 1, code, 1, len(seq), pairs[0][0] + 1, pairs[-1][0] + 1, pairs[0][1] + 1, pairs[-1][1] + 1,
                    len(pairs), identity, evalue, seq))

    def to_alignment(self):
        """the sequence and each hit's residues at the positions aligned with it"""
        aln = alignment(None)
        aln.entries.append({'code': self.code, 'header': 'sequence:%s::::::::' % self.code, 'seq': self.seq})
        for code, seq, pairs, identity, evalue in self.hits:
            row = ['-'] * len(self.seq)
            for i, j in pairs:
                row[i] = seq[j]
            aln.entries.append({'code': code, 'header': 'sequence:%s::::::::' % code, 'seq': ''.join(row)})
        return aln
