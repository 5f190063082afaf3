"""Stand-in for Modeller's automodel (see modeller/__init__.py): a model is the query's residues
put on the coordinates of their aligned template residues, with no optimisation."""
from Bio.SeqUtils import seq1, seq3

from modeller import _read_pir, assess, model

__all__ = ['automodel', 'assess']


class automodel:
    def __init__(self, env, alnfile, knowns, sequence, assess_methods=()):
        self.env, self.alnfile, self.knowns, self.sequence = env, alnfile, knowns, sequence
        self.starting_model = self.ending_model = 1

    def make(self):
        """Writes <sequence>.B9999000N.pdb for each model N: each query residue aligned with a
        template residue takes that residue's backbone and CB, and its whole side chain where the
        two residues are the same."""
        records = {code: (header, seq) for code, header, seq in _read_pir(self.alnfile)}
        header, tseq = records[self.knowns]
        qseq = records[self.sequence][1]
        h = header.split(':')
        templ = model(self.env, file=h[1], model_segment=('FIRST:' + h[3], 'LAST:' + h[3]))
        lines, ti, qi = [], 0, 0
        for t, q in zip(tseq, qseq):
            if t != '-' and q != '-':
                name, key, atoms = templ.residues[ti]
                for atom, xyz in atoms.items():
                    if seq1(name) == q or atom in ('N', 'CA', 'C', 'O') or (atom == 'CB' and q != 'G'):
                        lines.append('ATOM  %5d %-4s %3s A%4d    %8.3f%8.3f%8.3f  1.00  0.00\n' % (
                            (len(lines) + 1, atom if len(atom) == 4 else ' ' + atom, seq3(q).upper(), qi + 1) + xyz))
            ti += t != '-'
            qi += q != '-'
        for k in range(self.starting_model, self.ending_model + 1):
            with open('%s.B9999%04d.pdb' % (self.sequence, k), 'w') as f:
                f.writelines(lines + ['TER\nEND\n'])
