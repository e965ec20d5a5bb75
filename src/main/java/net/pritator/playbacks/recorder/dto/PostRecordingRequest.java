/*
 * Carries recording metadata in public fields whose names are already snake_case.
 */
package net.pritator.playbacks.recorder.dto;

public class PostRecordingRequest {
    public String recording_name;
    public String dub_point_id;
    public String start_time;
    public String call_type;
    public String meeting_label;
}
