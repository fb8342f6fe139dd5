/*
 * Stands in for BlurView's blur algorithm type (com.github.Dimezis:BlurView); see BlurView. No blurring is done here.
 */
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
