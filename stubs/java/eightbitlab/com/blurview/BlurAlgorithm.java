// Stand-in for the BlurView library, which no registry here serves: a way to blur.
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
