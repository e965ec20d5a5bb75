/*
 * Holds the state of one queued recording: two int levels, the audio file and recorder file names,
 * a temporary WAV name and a name without extension, dub point and recording ids, a start time, a
 * circular-queue flag, a long sec value and a list of uploaded parts. Values enter through the
 * twelve-argument constructor, the only constructor, and each field has a getter and setter. All
 * fields but the uploaded-part list are package-private, so classes in this package can also reach
 * them directly.
 */
package net.pritator.playbacks.common.dto;

import java.util.ArrayList;

import net.pritator.playbacks.recorder.dto.UploadedPart;

public class RecordingsQueue {

    int level;
    String audiofile;
    String audioRecorder_filename;
    String dubPointId;
    String recordingId;
    /**
     * May be null; read it through getUploadedpart, which substitutes an empty list.
     */
    private ArrayList<UploadedPart> uploadedpart;

    String startTime;
    String audiofileTempwav;
    String filename_temp_no_extension;
    int conversion_level;
    boolean cirlcular_queue;
    long sec;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAudiofile() {
        return audiofile;
    }

    /**
     * Returns the same field as getAudiofileTempwav.
     */
    public String getAudiofileNameTempWav() {
        return audiofileTempwav;
    }

    public String setAudiofileNameTempWav() {
        return audiofileTempwav;
    }

    public void setAudiofile(String audiofile) {
        this.audiofile = audiofile;
    }

    public String getAudioRecorder_filename() {
        return audioRecorder_filename;
    }
    public String getAudiofileTempwav() {
        return audiofileTempwav;
    }

    public void setAudiofileTempwav(String audiofileTempwav) {
        this.audiofileTempwav = audiofileTempwav;
    }

    public String getFilename_temp_no_extension() {
        return filename_temp_no_extension;
    }

    public void setFilename_temp_no_extension(String filename_temp_no_extension) {
        this.filename_temp_no_extension = filename_temp_no_extension;
    }

    public void setAudioRecorder_filename(String audioRecorder_filename) {
        this.audioRecorder_filename = audioRecorder_filename;
    }

    public String getDubPointId() {
        return dubPointId;
    }


    public void setDubPointId(String dubPointId) {
        this.dubPointId = dubPointId;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }




    /**
     * Stores the caller's list itself, so later changes to that list show through this object.
     */
    public void setUploadedpart(ArrayList<UploadedPart> uploadedpart) {
        this.uploadedpart = uploadedpart;
    }

    public int getConversion_level() {
        return conversion_level;
    }

    public void setConversion_level(int conversion_level) {
        this.conversion_level = conversion_level;
    }

    public long getSec() {
        return sec;
    }

    public void setSec(long sec) {
        this.sec = sec;
    }

    /**
     * Arguments follow the field declaration order; none is checked, and the list is stored by
     * reference and may be null.
     */
    public RecordingsQueue(int level, String audiofile, String audioRecorder_filename, String dubPointId, String recordingId, ArrayList<UploadedPart> uploadedpart, String startTime,String audiofileTempwav,String filename_temp_no_extension,int conversion_level,boolean cirlcular_queue,long sec) {
        this.level = level;
        this.audiofile = audiofile;
        this.audioRecorder_filename = audioRecorder_filename;
        this.dubPointId = dubPointId;
        this.recordingId = recordingId;
        this.uploadedpart = uploadedpart;
        this.startTime = startTime;
        this.audiofileTempwav = audiofileTempwav;
        this.filename_temp_no_extension = filename_temp_no_extension;
        this.conversion_level = conversion_level;
        this.cirlcular_queue = cirlcular_queue;
        this.sec = sec;
    }

    public boolean isCirlcular_queue() {
        return cirlcular_queue;
    }

    public void setCirlcular_queue(boolean cirlcular_queue) {
        this.cirlcular_queue = cirlcular_queue;
    }

    /**
     * With no list set, returns a fresh empty list that is not stored, so adding to it leaves this
     * object unchanged; call setUploadedpart first to keep parts. Otherwise returns the stored
     * list itself, so edits to it change this object.
     */
    public ArrayList<UploadedPart> getUploadedpart() {
        ArrayList<UploadedPart> ToReturn = uploadedpart;
        if(uploadedpart == null)
        {
            ToReturn = new ArrayList<UploadedPart>();
        }
        return ToReturn;
    }

    /**
     * Same assignment as setUploadedpart; the names differ only in the case of the u.
     */
    public void setuploadedpart(ArrayList<UploadedPart> uploadedpart) {
        this.uploadedpart = uploadedpart;
    }
}
