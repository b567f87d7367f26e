/*
 * Names the three bounce directions that BounceInterpolator chooses between.
 */
package unnamed;

public enum EaseMode 
{
	IN, 
	OUT, 
	INOUT
}
