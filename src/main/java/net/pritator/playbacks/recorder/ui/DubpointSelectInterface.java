package net.pritator.playbacks.recorder.ui;

/**
 * Told by {@link DubPointAdapter} which dub point the user tapped.
 */
public interface DubpointSelectInterface {

    void selectedDubPoint(String dubPointId);
}
