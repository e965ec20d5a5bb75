/*
 * Keeps a local SQLite store of kept playback items and past search queries, reached through one
 * shared instance. Public methods wrap each insert, removal or read in an AsyncTask. The task's
 * doInBackground calls a private helper that works through the DatabaseHelper, and its
 * onPostExecute passes the result to one of the listener interfaces declared at the end. Presence
 * checks and bulk deletion run synchronously on the calling thread. Insert and delete helpers
 * return small integer codes: 1 for a stored row, 3 for a failed insert, 2 for a delete that ran
 * and 4 for one that threw.
 */
package net.pritator.playbacks.common.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pritator.playbacks.common.view.ViewType;
import net.pritator.playbacks.player.dto.PlaybackItem;

public class StorageManager {

    /**
     * Shared instance, created lazily by getInstance and dropped by clearInstance.
     */
    private static StorageManager sInstance;

    private DatabaseHelper mDbHelper;

    /**
     * Passes the application context on, so the database helper does not keep the Context given by
     * the first caller, such as an Activity.
     */
    private StorageManager(Context context) {
        mDbHelper = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    private StorageManager() {}

    /**
     * Only the first call's context is used; later calls return the stored instance and ignore
     * their argument until clearInstance resets it.
     */
    public static StorageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StorageManager(context);
        }

        return sInstance;
    }

    /**
     * Copies every field of the item into one row of kept_playbacks. SQLiteDatabase.insert returns
     * the new row id, or -1 on error, which maps to code 1 or 3; a constraint violation, for
     * example, gives -1 and so 3.
     */
    private int addToLocalPlaybacks(PlaybackItem item) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("playback_id", item.playbackId);
        cv.put("to_name", item.to);
        cv.put("from_name", item.from);
        cv.put("call_type", item.callType);
        cv.put("recording_type", item.recordingType);
        cv.put("channel", item.channel);
        cv.put("status", item.status);
        cv.put("start_time", item.startTime);
        cv.put("duration", item.duration);
        cv.put("expiry_time", item.expiryTime);
        cv.put("date_created", item.dateCreated);
        cv.put("date_updated", item.dateUpdated);
        cv.put("kept_at", item.keptAt);

        long result = db.insert("kept_playbacks", null, cv);

        if (result > -1) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * Stores one search string as a row of SearchQueries, with the same 1 or 3 result codes as
     * addToLocalPlaybacks.
     */
    private int addToLocalQueries(String query) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("query", query);

        long result = db.insert("SearchQueries", null, cv);

        if (result > -1) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * Deletes every kept_playbacks row whose playback_id matches, binding the id as an argument.
     * Returns 2 whenever the statement runs, even if no row matched, and 4 if it throws.
     */
    private int removeFromPlaybacks(String itemId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        try {
            db.execSQL("delete from kept_playbacks where playback_id = ?", new Object[]{itemId});
            return 2;
        } catch (Exception e) {
            e.printStackTrace();
            return 4;
        }
    }

    /**
     * Runs synchronously on the caller's thread. moveToFirst is true only when at least one
     * matching row exists; on any exception the result stays false, so an error reads as absent.
     */
    private boolean isPlaybackPresent(String playbackId) {
        boolean retVal = false;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = mDbHelper.getReadableDatabase();

            cursor = db.rawQuery("select 1 from kept_playbacks where playback_id = ? ", new String[]{playbackId});

            retVal = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return retVal;
    }

    /**
     * Reads all kept rows into PlaybackItem objects. Returns null when the table is empty, because
     * the list is created only after moveToFirst succeeds, and also when the query throws before
     * that point; GetPlaybacksTask reports either case as a failure.
     */
    private List<PlaybackItem> getKeptPlaybacksFromLocalTable() {
        List<PlaybackItem> data = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = mDbHelper.getReadableDatabase();

            cursor = db.rawQuery("select * from kept_playbacks", null);

            if (cursor.moveToFirst()) {
                data = new ArrayList<>();

                // Column indexes are looked up once, before the loop, and reused for each row.
                int iPlaybackId = cursor.getColumnIndex("playback_id");
                int iTo = cursor.getColumnIndex("to_name");
                int iFrom = cursor.getColumnIndex("from_name");
                int iCallType = cursor.getColumnIndex("call_type");
                int iRecordingType = cursor.getColumnIndex("recording_type");
                int iChannel = cursor.getColumnIndex("channel");
                int iStatus = cursor.getColumnIndex("status");
                int iStartTime = cursor.getColumnIndex("start_time");
                int iDuration = cursor.getColumnIndex("duration");
                int iExpiryTime = cursor.getColumnIndex("expiry_time");
                int iDateCreated = cursor.getColumnIndex("date_created");
                int iDateUpdated = cursor.getColumnIndex("date_updated");
                int iKeptAt = cursor.getColumnIndex("kept_at");

                do {
                    PlaybackItem record = new PlaybackItem();

                    record.playbackId = cursor.getString(iPlaybackId);
                    record.to = cursor.getString(iTo);
                    record.from = cursor.getString(iFrom);
                    record.callType = cursor.getString(iCallType);
                    record.recordingType = cursor.getString(iRecordingType);
                    record.channel = cursor.getString(iChannel);
                    record.status = cursor.getString(iStatus);
                    record.startTime = cursor.getString(iStartTime);
                    // duration is the only column read as a long; the rest are read as strings.
                    record.duration = cursor.getLong(iDuration);
                    record.expiryTime = cursor.getString(iExpiryTime);
                    record.dateCreated = cursor.getString(iDateCreated);
                    record.dateUpdated = cursor.getString(iDateUpdated);
                    record.keptAt = cursor.getString(iKeptAt);

                    data.add(record);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Returns an empty list, not null, when nothing matches or the query throws, because the list
     * is created before the database is touched.
     */
    private List<PlaybackItem> getQueriesFromLocalTable(String query) {
        List<PlaybackItem> data = null;
        Cursor cursor = null;

        try {
            data = new ArrayList<>();
            SQLiteDatabase db = mDbHelper.getReadableDatabase();

            // The text is wrapped in % for a substring match: "cat" becomes "%cat%" and also
            // matches "concatenate". Any % or _ typed in the query acts as a LIKE wildcard too.
            cursor = db.rawQuery("select * from SearchQueries where query like ?", new String[]{"%" + query + "%"});

            if (cursor.moveToFirst()) {
                int iQuery = cursor.getColumnIndex("query");

                do {
                    PlaybackItem record = new PlaybackItem();

                    record.query = cursor.getString(iQuery);
                    // Items built here carry only the query text and the QUERY view type; their
                    // playback fields stay unset.
                    record.viewType = ViewType.QUERY;

                    data.add(record);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Runs on the caller's thread and notifies no listener.
     */
    public void deleteAllPlaybacks() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL("delete from kept_playbacks");
    }

    /**
     * An existing id is replaced rather than duplicated: a remove task is queued before the add
     * task. AsyncTask.execute runs tasks one at a time on its serial executor, so the delete
     * finishes before the insert. Position 0 is passed only because the remove task needs one, so
     * the listener then gets onDeleteComplete(0) as well as onRequestComplete.
     */
    public void addToPlaybacks(PlaybackItem item, PlaybackDbRequestListener listener) {
        if (isPlaybackPresent(item.playbackId)) {
            new PlaybackRemoveTask(listener, item.playbackId, 0).execute();
            new PlaybackAddTask(listener, item).execute();
        } else {
            new PlaybackAddTask(listener, item).execute();
        }
    }

    /**
     * position is not used for the database; it is handed back through onDeleteComplete so the
     * caller can update the matching list entry.
     */
    public void removeFromPlaybacks(String itemId, PlaybackDbRequestListener listener, int position) {
        if (isPlaybackPresent(itemId)) {
            new PlaybackRemoveTask(listener, itemId, position).execute();
        } else {
            //This Playback id doesn't exist in local storage, notify the listener anyway
            listener.onDeleteComplete(position);
        }
    }

    /**
     * The listener is called from onPostExecute, on the main thread.
     */
    public void getPlaybacks(GetPlaybacksListener listener) {
        new GetPlaybacksTask(listener).execute();
    }

    public void getSearchQueries(String query, GetSearchQueries listener) {
        new GetSearchQueriesTask(listener).execute(query);
    }

    /**
     * No listener is told whether this insert succeeded.
     */
    public void addToSearchQueries(String searchQuery) {
        new SearchQueryAddTask().execute(searchQuery);
    }

    /**
     * Inserts one item off the main thread and delivers the 1 or 3 code to the listener, which may
     * be null.
     */
    private class PlaybackAddTask extends AsyncTask<Void, Void, Integer> {
        private PlaybackItem mItem;
        private PlaybackDbRequestListener listener;

        public PlaybackAddTask(PlaybackDbRequestListener listener, PlaybackItem item) {
            this.listener = listener;
            this.mItem = item;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return addToLocalPlaybacks(mItem);
        }

        @Override
        protected void onPostExecute(Integer res) {
            super.onPostExecute(res);

            if (listener != null) {
                listener.onRequestComplete(res);
            }

        }
    }

    /**
     * Takes the query as the first execute argument; any further arguments are ignored.
     */
    private class SearchQueryAddTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            return addToLocalQueries(params[0]);
        }

        @Override
        protected void onPostExecute(Integer res) {
            super.onPostExecute(res);
        }
    }

    /**
     * Delivers only the stored position to the listener, whichever code removeFromPlaybacks
     * returned.
     */
    private class PlaybackRemoveTask extends AsyncTask<Void, Void, Integer> {
        private String mItemId;
        private PlaybackDbRequestListener listener;
        private int mPosition;

        public PlaybackRemoveTask(PlaybackDbRequestListener listener, String itemId, int position) {
            this.listener = listener;
            this.mItemId = itemId;
            this.mPosition = position;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return removeFromPlaybacks(mItemId);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (listener != null) {
                listener.onDeleteComplete(mPosition);
            }
        }
    }

    private class GetPlaybacksTask extends AsyncTask<Void, Void, List<PlaybackItem>> {
        private GetPlaybacksListener listener;

        public GetPlaybacksTask(GetPlaybacksListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<PlaybackItem> doInBackground(Void... params) {
            return getKeptPlaybacksFromLocalTable();
        }

        @Override
        protected void onPostExecute(List<PlaybackItem> data) {
            super.onPostExecute(data);

            // A null list means the table was empty or the read threw. Otherwise the list is
            // reversed, so the row the cursor returned last comes first: for rows A, B, C the
            // listener receives C, B, A.
            if (data != null) {
                Collections.reverse(data);
                listener.onGetPlaybacksSuccess(data);
            } else {
                listener.onGetPlaybacksFailure();
            }
        }
    }

    private class GetSearchQueriesTask extends AsyncTask<String, Void, List<PlaybackItem>> {
        private GetSearchQueries listener;
        private String mQuery;

        public GetSearchQueriesTask(GetSearchQueries listener) {
            this.listener = listener;
        }

        @Override
        protected List<PlaybackItem> doInBackground(String... params) {
            // The query is kept in a field so onPostExecute can hand it back with the results;
            // AsyncTask makes writes made in doInBackground visible in onPostExecute.
            mQuery = params[0];

            return getQueriesFromLocalTable(params[0]);
        }

        @Override
        protected void onPostExecute(List<PlaybackItem> data) {
            super.onPostExecute(data);

            // getQueriesFromLocalTable returns an empty list rather than null when nothing
            // matches, so that case reaches the success callback.
            if (data != null) {
                listener.onGetSearchQueriesSuccess(data, mQuery);
            } else {
                listener.onGetSearchQueriesFailure();
            }
        }
    }

    /**
     * Only resets the static reference; the next getInstance builds a new manager, while
     * references already held keep their own database helper.
     */
    public void clearInstance() {
        sInstance = null;
    }

    /**
     * onRequestComplete receives an insert code (1 or 3); onDeleteComplete receives the list
     * position given to the remove call.
     */
    public interface PlaybackDbRequestListener {
        public void onRequestComplete(int response);

        public void onDeleteComplete(int position);
    }

    public interface GetPlaybacksListener {
        public void onGetPlaybacksSuccess(List<PlaybackItem> data);

        public void onGetPlaybacksFailure();
    }

    /**
     * Success also returns the text that was searched, so the caller can match the results to the
     * query that produced them.
     */
    public interface GetSearchQueries {
        public void onGetSearchQueriesSuccess(List<PlaybackItem> data, String query);

        public void onGetSearchQueriesFailure();
    }
}
