/*
 * Keeps two recording queues stored as Gson JSON lists through PreferenceManager: a main queue of
 * RecordingsQueue entries and a smaller temp queue of TempRecordingQueue entries. Each operation
 * reads the whole stored string, deserializes it, changes the list in memory and writes the whole
 * list back. Nothing is cached between calls, so the stored strings are the only state that calls
 * share. The long constructor appends one entry to each queue. Later calls mostly work on the head
 * entry at index 0: they update its fields, rotate it to the tail, or move another entry to the
 * front.
 */
package net.pritator.playbacks.recorder.ui;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pritator.playbacks.common.dto.RecordingsQueue;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.recorder.dto.UploadedPart;

public class PushRecordingToQueue {
    /**
     * Single-entry lists built by the long constructor; only their element 0 is ever appended to
     * the stored queues.
     */
    List<RecordingsQueue> recordingsQueueList;
    List<TempRecordingQueue> tempRecordingsQueueList;
    /**
     * Values copied into the new queue entries by the constructors; the methods below read from
     * preferences, not from these fields.
     */
    String audiofile, audioRecorder_filename, dubPointId, recordingId, startTime, filename_temp_no_extension;
    int level, conversion_level;
    Context context;
    long sec;
    boolean cirlcular_queue;

    String audiofileTempwav;

    /**
     * Builds the main entry first and then the temp entry. Each is appended to its own stored
     * queue, so a recording lands at the tail of both.
     */
    public PushRecordingToQueue(Context context, int level, String audiofile, String audioRecorder_filename, String dubPointId, String recordingId, String startTime, String audiofileTempwav, String filename_temp_no_extension, int conversion_level, boolean cirlcular_queue, long sec) {
        this.level = level;
        this.audiofile = audiofile;
        this.audioRecorder_filename = audioRecorder_filename;
        this.dubPointId = dubPointId;
        this.recordingId = recordingId;
        this.startTime = startTime;
        this.recordingsQueueList = new ArrayList<>();
        this.tempRecordingsQueueList = new ArrayList<>();
        this.context = context;
        this.sec = sec;
        this.filename_temp_no_extension = filename_temp_no_extension;
        this.audiofileTempwav = audiofileTempwav;
        this.conversion_level = conversion_level;
        this.cirlcular_queue = cirlcular_queue;

        // Whitespace is stripped from audiofile before storing, so "my take.wav" is queued as
        // "mytake.wav". The sixth argument is passed as null.
        recordingsQueueList.add(new RecordingsQueue(this.level, this.audiofile.replaceAll("\\s+", ""), this.audioRecorder_filename, dubPointId, recordingId, null, startTime, audiofileTempwav, filename_temp_no_extension, conversion_level, cirlcular_queue, sec));
        PushQueue(recordingsQueueList);

        tempRecordingsQueueList.add(new TempRecordingQueue(this.audiofile.replaceAll("\\s+", ""), this.audioRecorder_filename, startTime));
        PushTempQueue(tempRecordingsQueueList);

    }

    /**
     * Queues only a temp entry; the main queue is left untouched.
     */
    public PushRecordingToQueue(String audiofile, String audioRecorder_filename, String startTime) {
        this.audiofile = audiofile;
        this.audioRecorder_filename = audioRecorder_filename;
        this.startTime = startTime;

        // No initializer or earlier statement assigns this field, so it is still null at this
        // point.
        if (tempRecordingsQueueList != null) {
            tempRecordingsQueueList.add(new TempRecordingQueue(audiofile.replaceAll("\\s+", ""), this.audioRecorder_filename, startTime));
        } else {
            tempRecordingsQueueList = new ArrayList<>();
            tempRecordingsQueueList.add(new TempRecordingQueue(this.audiofile.replaceAll("\\s+", ""), this.audioRecorder_filename, startTime));
        }

        PushTempQueue(tempRecordingsQueueList);
    }

    /**
     * Appends only element 0 of the passed list. For example, stored [A, B] plus a new [C] becomes
     * [A, B, C]. If the stored queue is absent or empty, the passed list is written as the whole
     * queue.
     */
    private void PushTempQueue(List<TempRecordingQueue> tempRecordingsQueueList) {
        if (getCountTemp() > 0) {
            List<TempRecordingQueue> templist = getRecordingFromPreferenceTemp();
            templist.add(tempRecordingsQueueList.get(0));

            String item = new Gson().toJson(templist);
            PreferenceManager.getInstance(context).setTempRecordingQueueto(item);

        } else {
            String itemtemp = new Gson().toJson(tempRecordingsQueueList);
            PreferenceManager.getInstance(context).setTempRecordingQueueto(itemtemp);
        }

    }

    public PushRecordingToQueue() {

    }

    /**
     * Same append rule as PushTempQueue, applied to the main queue.
     */
    private void PushQueue(List<RecordingsQueue> recordingsQueueList) {
        if (getCount() > 0) {
            List<RecordingsQueue> list = getRecordingFromPreference();
            list.add(recordingsQueueList.get(0));
            String item = new Gson().toJson(list);
            PreferenceManager.getInstance(context).setRecordingQueueto(item);

        } else {
            String item = new Gson().toJson(recordingsQueueList);
            PreferenceManager.getInstance(context).setRecordingQueueto(item);
        }

    }

    /**
     * Returns 0 when the stored string deserializes to null, as Gson does for null input, as well
     * as for an empty list.
     */
    public int getCount() {

        int count = 0;
        List<RecordingsQueue> list = getRecordingFromPreference();
        if (list != null) {
            count = list.size();
        }

        return count;
    }

    public int getCountTemp() {

        int count = 0;
        List<TempRecordingQueue> list = getRecordingFromPreferenceTemp();
        if (list != null) {
            count = list.size();
        }

        return count;
    }

    /**
     * Parses the stored main-queue JSON on every call; the returned list is a fresh copy that must
     * be written back to persist changes.
     */
    List<RecordingsQueue> getRecordingFromPreference() {

        String itemList = PreferenceManager.getInstance(context).getRecordingQueue();
        List<RecordingsQueue> list = new Gson().fromJson(itemList, new TypeToken<List<RecordingsQueue>>() {
        }.getType());
        return list;
    }

    public List<TempRecordingQueue> getRecordingFromPreferenceTemp() {
        String itemList = PreferenceManager.getInstance(context).getRecordingQueueTemp();
        List<TempRecordingQueue> tempRecordingsQueueList = new Gson().fromJson(itemList, new TypeToken<List<TempRecordingQueue>>() {
        }.getType());
        return tempRecordingsQueueList;
    }

    /**
     * Removes by index rather than from the head. An index outside the list throws
     * IndexOutOfBoundsException from List.remove.
     */
    public void PopQueue(int indexItem) {
        List<RecordingsQueue> list = getRecordingFromPreference();
        if (list != null && list.size() > 0) {
            list.remove(indexItem);
            String item = new Gson().toJson(list);
            PreferenceManager.getInstance(context).setRecordingQueueto(item);
        }

    }

    /**
     * Drops the oldest temp entry and saves the rest; it does nothing when the queue is absent or
     * empty.
     */
    public void PopTempQueue() {
        List<TempRecordingQueue> templist = getRecordingFromPreferenceTemp();
        if (templist != null && templist.size() > 0) {
            templist.remove(0);
            String item = new Gson().toJson(templist);
            PreferenceManager.getInstance(context).setTempRecordingQueueto(item);
        }

    }

    /**
     * Returns null for an absent or empty queue. A position past the end of a non-empty list
     * throws instead.
     */
    public RecordingsQueue getRecordingQueue(int position) {
        String item = PreferenceManager.getInstance(context).getRecordingQueue();
        List<RecordingsQueue> list = new Gson().fromJson(item, new TypeToken<List<RecordingsQueue>>() {
        }.getType());

        if (list != null && list.size() > 0) {
            return list.get(position);
        } else {
            return null;
        }

    }

    /**
     * Changes only the head entry, setting both its recording id and its level in one write.
     */
    public void addRecordingId(int level, String recordingId) {

        List<RecordingsQueue> list = getRecordingFromPreference();
        if (list != null && list.size() > 0) {
            RecordingsQueue recordingsQueue = list.get(0);
            recordingsQueue.setRecordingId(recordingId);
            recordingsQueue.setLevel(level);
            String item = new Gson().toJson(list);
            PreferenceManager.getInstance(context).setRecordingQueueto(item);
        }

    }

    public void updateCircularQueueState(boolean cirlcular_queue) {
        List<RecordingsQueue> list = getRecordingFromPreference();
        if (list != null && list.size() > 0) {
            RecordingsQueue recordingsQueue = list.get(0);
            recordingsQueue.setCirlcular_queue(cirlcular_queue);
            String item = new Gson().toJson(list);
            PreferenceManager.getInstance(context).setRecordingQueueto(item);
        }
    }

    public void updateLevel(int upload_level) {
        List<RecordingsQueue> list = getRecordingFromPreference();
        if (list != null && list.size() > 0) {
            RecordingsQueue recordingsQueue = list.get(0);
            recordingsQueue.setLevel(upload_level);
            String item = new Gson().toJson(list);
            PreferenceManager.getInstance(context).setRecordingQueueto(item);
        }
    }

    /**
     * Unlike the other updaters, this one targets the entry at pos rather than the head.
     */
    public void updateConversionLevel(int conversion_level, int pos) {

        List<RecordingsQueue> list = getRecordingFromPreference();
        if (list.size() > 0) {
            RecordingsQueue recordingsQueue = list.get(pos);
            recordingsQueue.setConversion_level(conversion_level);
            String item = new Gson().toJson(list);
            PreferenceManager.getInstance(context).setRecordingQueueto(item);
        }
    }

    /**
     * Appends to the head entry's uploaded-part list and sets its level, then saves. The head must
     * already hold a list, which addRecordingUploadedPartIfzero installs.
     */
    public void addRecordingUploadedPart(int level, UploadedPart uploadedpart) {
        List<RecordingsQueue> list = getRecordingFromPreference();

        RecordingsQueue recordingsQueue = list.get(0);
        ArrayList<UploadedPart> uploadedparts = recordingsQueue.getUploadedpart();
        uploadedparts.add(uploadedpart);
        recordingsQueue.setuploadedpart(uploadedparts);
        recordingsQueue.setLevel(level);
        String item = new Gson().toJson(list);
        PreferenceManager.getInstance(context).setRecordingQueueto(item);

    }

    /**
     * Replaces the head entry's uploaded parts with an empty list, discarding any parts already
     * stored.
     */
    public void addRecordingUploadedPartIfzero() {
        List<RecordingsQueue> list = getRecordingFromPreference();
        RecordingsQueue recordingsQueue = list.get(0);
        recordingsQueue.setuploadedpart(new ArrayList<UploadedPart>());
        String item1 = new Gson().toJson(list);
        PreferenceManager.getInstance(context).setRecordingQueueto(item1);
    }

    /**
     * Exchanges two entries and leaves the rest in place. For example, [A, B, C] with position 2
     * becomes [C, B, A]. It always returns true.
     */
    public boolean swapWithHead(int position) {
        String item = PreferenceManager.getInstance(context).getRecordingQueue();
        List<RecordingsQueue> list = new Gson().fromJson(item, new TypeToken<List<RecordingsQueue>>() {
        }.getType());
        Collections.swap(list, position, 0);

        String item1 = new Gson().toJson(list);
        PreferenceManager.getInstance(context).setRecordingQueueto(item1);
        return true;
    }

    /**
     * Moves the entry to the front and shifts the ones before it back by one. For example, [A, B,
     * C] with position 2 becomes [C, A, B], where swapWithHead would give [C, B, A]. It always
     * returns true.
     */
    public boolean addNewItemToStartOfQueue(int position) {

        String item = PreferenceManager.getInstance(context).getRecordingQueue();
        List<RecordingsQueue> list = new Gson().fromJson(item, new TypeToken<List<RecordingsQueue>>() {
        }.getType());

        RecordingsQueue recordingsQueue = list.get(position);
        list.remove(position);
        list.add(0, recordingsQueue);

        String item1 = new Gson().toJson(list);
        PreferenceManager.getInstance(context).setRecordingQueueto(item1);
        return true;
    }

    /**
     * Rotates the temp queue by one: [A, B, C] becomes [A, B, C, A] and then [B, C, A]. A single
     * entry ends where it started. It always returns true.
     */
    public boolean addItemToEndOfQueueTemp() {
        String itemtemp = PreferenceManager.getInstance(context).getRecordingQueueTemp();
        List<TempRecordingQueue> list = new Gson().fromJson(itemtemp, new TypeToken<List<TempRecordingQueue>>() {
        }.getType());

        TempRecordingQueue recordingsQueue = list.get(0);
        // Appending before removing leaves index 0 still pointing at the original head, so
        // remove(0) drops that copy and not the new tail.
        list.add(list.size(), recordingsQueue);
        list.remove(0);

        String item = new Gson().toJson(list);
        PreferenceManager.getInstance(context).setTempRecordingQueueto(item);
        return true;
    }

    /**
     * Same one-step rotation as addItemToEndOfQueueTemp, applied to the main queue.
     */
    public boolean addItemToEndOfQueue() {
        String item = PreferenceManager.getInstance(context).getRecordingQueue();
        List<RecordingsQueue> list = new Gson().fromJson(item, new TypeToken<List<RecordingsQueue>>() {
        }.getType());

        RecordingsQueue recordingsQueue = list.get(0);
        list.add(list.size(), recordingsQueue);

        list.remove(0);
        String item1 = new Gson().toJson(list);
        PreferenceManager.getInstance(context).setRecordingQueueto(item1);
        return true;
    }

    /**
     * Writes an empty JSON list to both queues rather than clearing the keys, so later reads get
     * an empty list instead of null.
     */
    public void clearQueue() {
        List<RecordingsQueue> list = new ArrayList<>();

        String item = new Gson().toJson(list);
        PreferenceManager.getInstance(context).setRecordingQueueto(item);

        List<TempRecordingQueue> templist = new ArrayList<>();
        String itemtemp = new Gson().toJson(templist);
        PreferenceManager.getInstance(context).setTempRecordingQueueto(itemtemp);
    }

    // Index of the first queued recording whose conversion level is 0, or 0 if none.
    public int indexOfFirstUnconvertedRecording() {
        // A return of 0 is ambiguous: it means either that index 0 is unconverted or that no entry
        // is. For example, conversion levels [2, 0, 0] give 1.
        int position = 0;
        // Each pass calls getCount and getRecordingQueue, and each of those re-reads and re-parses
        // the stored queue.
        for (int i = 0; i < getCount(); i++) {
            if (getRecordingQueue(i).getConversion_level() == 0) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Clears the circular flag on every entry and saves once after the last one is set, so the
     * write holds all changes.
     */
    public void updateCircularQueueStates() {
        List<RecordingsQueue> list = getRecordingFromPreference();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                RecordingsQueue recordingsQueue = list.get(i);
                recordingsQueue.setCirlcular_queue(false);
                if (i == list.size() - 1) {
                    String item = new Gson().toJson(list);
                    PreferenceManager.getInstance(context).setRecordingQueueto(item);
                }
            }
        }
    }
}
