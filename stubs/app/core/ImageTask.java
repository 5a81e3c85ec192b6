package app.core;

/**
 * Stand-in for the load request of the image-loading library pieces; an ImageLoadResult names the
 * task it answers. The library's requests carry nothing that the app reads.
 */
public class ImageTask {
}
