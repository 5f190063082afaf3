/*
 * Lists four solvent accessibility classes, with Unknown as one of them.
 */
package AlviTro;

public enum JProteinSolventAccessibilityType {
	Buried, Intermediate, Expose, Unknown
}
