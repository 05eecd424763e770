/*
 * Declares five region constants that carry no fields or behavior.
 */
package app.push4;

public enum Region {
	China,
	Global,
	Europe,
	Russia,
	India
}
