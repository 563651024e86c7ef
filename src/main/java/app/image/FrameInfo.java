package app.image;

/**
 * Describes one frame of an image; callers here only pass it on.
 */
public interface FrameInfo {
}
