/*
 * Uploads one part of a recording with an HTTP PUT on a background AsyncTask and tracks the upload
 * percentage in static fields. putFileUpload stores the request details in fields, works out the
 * progress divisor from the part count of the first queued recording, restores the saved
 * percentage and starts a new FileUploadTask. doInBackground sends the file with the signed
 * headers and keeps the ETag response header. onPostExecute records a part with that ETag, saves
 * it and the new percentage, and reports success or failure to the static listener. FileEntity
 * turns bytes written into currentProgress, which OnUploadProgress reads through its default
 * methods.
 */
package net.pritator.playbacks.recorder.uploader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import net.pritator.playbacks.common.dto.RecordingsQueue;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.presenter.HomeActivityPresenterImpl;
import net.pritator.playbacks.common.util.FileUtil;
import net.pritator.playbacks.recorder.dto.UploadedPart;
import net.pritator.playbacks.recorder.ui.PushRecordingToQueue;

/**
 * The instance fields hold the values from the latest putFileUpload call, and the running task
 * reads them in doInBackground and onPostExecute.
 */
public class FileUploader {


    private static FileUploader sFileUploader;
    /**
     * Static listener, set only by the HomeActivityPresenterImpl overload of getInstance;
     * onPostExecute sends upload results to it.
     */
    private static HomeActivityPresenterImpl mListener;
    boolean asynch_run=false;
    String stag, smd5, ssha, sfileName, srecordingId;
    Context sctx;
    String etag;
    private String originalName;
    private List<UploadedPart> uploadedParts;

    private static final String AUDIO_RECORDER_FOLDER = "Pritator";
    /**
     * Static progress state shared by every task and by OnUploadProgress: progress is the
     * accumulated percentage, partcount is the divisor for one part's share, and currentProgress
     * is the 0 to 100 percentage of the part being sent.
     */
    private static long partcount;
    private static long progress;
    private static long currentProgress;
    static int lastUploadedPart;
    /**
     * Static, so it holds the part number from the latest putFileUpload call.
     */
    static int spartNumber;

    FileUploadTask task;

    private FileUploader() {
    }

    /**
     * Creates the instance on the first call and replaces the static listener on every call,
     * including when the instance already exists.
     */
    public static FileUploader getInstance(HomeActivityPresenterImpl listener) {
        if (null == sFileUploader)
            sFileUploader = new FileUploader();

        mListener = listener;
        return sFileUploader;
    }

    /**
     * Get a singleton instance of the FileUploader
     * @param listener Not used
     * @return A FileUploader
     */
    public static FileUploader getInstance(OnUploadCompleteListener listener) {
        // Leaves mListener as it is, so results still go to the listener that the other overload
        // last set, or to null if that overload was never called.
        if (null == sFileUploader)
            sFileUploader = new FileUploader();

        return sFileUploader;
    }

    /**
     * Upload a given file
     * @param url         The target URL for the file upload
     * @param Auth        Authorization header as a string
     * @param AmzDate     x-amz-date header
     * @param Host        Host header
     * @param Md5         Content-md5 header
     * @param Sha         Sha-256 header
     * @param File_Path   The full path of the file to be uploaded
     */

    public void putFileUpload(final String url, String Auth, String AmzDate,
                              String Host, final String Md5,
                              String Sha, final String File_Path, final Context ctx, final String recordingId,
                              final String tag, final int partNumber, final String originalName, final List<UploadedPart> uploadedParts
    ) {

        // An AsyncTask can run only once, so each upload gets a new task.
        task = new FileUploadTask();
        this.etag = null;
        sctx=ctx;
        srecordingId=recordingId;
        stag=tag;
        spartNumber=partNumber;
        sfileName=File_Path;
        smd5=Md5;
        ssha=Sha;
        this.originalName = originalName;
        this.uploadedParts = uploadedParts;
        // The part count comes from the temp WAV of the recording at queue index 0, not from
        // File_Path.
        PushRecordingToQueue push=new PushRecordingToQueue();
        RecordingsQueue recordingDTO = push.getRecordingQueue(0);
        partcount = FileUtil.getPartCount(sctx, recordingDTO.getAudiofileNameTempWav());

        // Scales the part count into the divisor for one part's share: more than 3 parts gives
        // 2n−1 (4 → 7), 2 or 3 parts gives n+1 (3 → 4), and any other count is kept. With 7, a
        // fully sent part adds 100/7 = 14 in integer division.
        if(partcount>3) {

            partcount=(partcount*2)-1;

        }
        else if(partcount==2||partcount==3)
            partcount=partcount+1;

        // Starts from the percentage saved by earlier parts, so the total keeps growing across
        // calls.
        progress = PreferenceManager.getInstance(ctx).getPercentageUpload();

        // The task starts only while asynch_run is false; doInBackground sets it to true when the
        // request begins.
        if(!asynch_run){
            Log.d("testing_percPART@@","::PART NUMBER::"+partcount+"UPLOADED PART:"+uploadedParts.size()+":PROGRESS::"+progress);

            // Arguments are passed in the order doInBackground reads them: url at index 0, Auth,
            // AmzDate, Host, Md5 and Sha at 1 to 5, and the file path at 6.
            task.execute(url, Auth, AmzDate, Host, Md5, Sha, File_Path,recordingId,String.valueOf(partNumber));}
            asynch_run=false;



    }

    public interface OnUploadCompleteListener {

        void onNetworkError(Context ctx, String error);

        void onUploadFailure(Context ctx, String tag, String baseUrl, int partNumber, String localURI, String Md5, String Sha);

        void onUploadComplete(String etag, Context ctx, String recordingId, String tag, int partNumber, String file_path,String recordingTitle,List<UploadedPart> uploadedParts,UploadedPart part) ;

    }

    /**
     * Sends the PUT on a background thread and handles the reply on the main thread. onPostExecute
     * decides success by whether an ETag was captured, not by the returned Boolean.
     */
    private class FileUploadTask extends AsyncTask<String, Boolean, Boolean> {


        @Override
        protected Boolean doInBackground(String... params) {

            PushRecordingToQueue push=new PushRecordingToQueue();
            RecordingsQueue recordingDTO = push.getRecordingQueue(0);
            long totpartcount = FileUtil.getPartCount(sctx, recordingDTO.getAudiofileNameTempWav());

            Log.d("testing_percPART@@@@","::TOTAL PROGRESS POST EXECUTE::"+spartNumber +":PARTS:"+totpartcount);
            asynch_run=true;


            // With redirects disabled, a 3xx reply is not followed, and that reply's own headers
            // decide the outcome.
            final  CloseableHttpClient httpClient = HttpClientBuilder.create().disableRedirectHandling().build();



            // Cleared before the request so that an ETag from an earlier part cannot be taken as
            // this part's ETag.
            etag = null;

            System.out.println("Buffereed reader000::" + params[0].toString());

            HttpPut httpPut = new HttpPut(params[0]);

            httpPut.addHeader("Authorization", params[1]);
            httpPut.addHeader("X-Amz-Date", params[2]);
            httpPut.addHeader("Content-Type", " ");
            httpPut.addHeader("Host", params[3]);
            httpPut.addHeader("Content-Md5", params[4]);
            httpPut.addHeader("X-Amz-Content-Sha256", params[5]);

            File file = FileUtil.createFile(sctx, params[6]);

            // Uses the inner FileEntity, so bytes written while the body is sent update
            // currentProgress.
            FileEntity fileEntity = new FileEntity(file, "binary/octet-stream");

            httpPut.setEntity(fileEntity);

            try {

                final HttpResponse response2 = httpClient.execute(httpPut);

                Header[] allHeaders = response2.getAllHeaders();
                response2.getEntity();

                // Header names are matched case-sensitively with equals; if several ETag headers
                // come back, the last one wins.
                for (Header h : allHeaders) {

                    if (h.getName().equals("ETag")) {

                        etag = h.getValue();
                    }

                }
                return true;


            }  catch (Exception e) {
                // If execute throws, etag stays null and onPostExecute takes the failure branch.
                asynch_run=false;

                e.printStackTrace();
                return true;
            } finally {
                // The client is closed on both paths; an error while closing is only printed.
                try {
                    httpClient.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }


        @Override
        protected void onPostExecute(Boolean result) {

            // Clears the running flag first, so the next putFileUpload call can start its task.
            asynch_run=false;

            super.onPostExecute(result);


            PushRecordingToQueue push=new PushRecordingToQueue();
            if (uploadedParts.size()==0) {

                push.addRecordingUploadedPartIfzero();
            }

            Log.d("testing_percPART11FIRST","::TOTAL PROGRESS::"+progress );

            if (null != etag) {
                // successfully uploaded
                UploadedPart uploadedPart = new UploadedPart();
                // The ETag is stored with the part number as a trimmed string. uploadedParts is
                // the list object the caller passed in, so the caller sees the added part.
                uploadedPart.eTag = etag;
                uploadedPart.partNumber = String.valueOf(spartNumber).trim();
                uploadedParts.add(uploadedPart);

                push.addRecordingUploadedPart(3,uploadedPart);

                lastUploadedPart=spartNumber;
                mListener.onUploadComplete(etag, sctx, srecordingId, stag, spartNumber, sfileName,originalName,uploadedParts,uploadedPart);
                // Adds this part's share, then resets currentProgress so the next part starts from
                // 0. For example, with partcount 7 and currentProgress 100, progress rises by 14;
                // the guard avoids division by zero.
                if(partcount>0) {
                progress=progress+(currentProgress/partcount);
                currentProgress=0;
                }

                PreferenceManager.getInstance(sctx).saveUploadPercentage(progress,srecordingId);

                Log.d("testing_percPART11END","::TOTAL PROGRESS SUCCESS::"+progress+"fl:"+lastUploadedPart );



            }
            else{

                // A failed part still adds its share, and the new value is saved, so the stored
                // percentage also moves on after a failure.
                if(partcount>0)
                progress=progress+(currentProgress/partcount);
                currentProgress=0;
                lastUploadedPart=spartNumber;
                PreferenceManager.getInstance(sctx).saveUploadPercentage(progress,srecordingId);
                Log.d("testing_percPART11END","::TOTAL PROGRESS FAILURE::"+progress+"fl::"+lastUploadedPart );
                mListener.onUploadFailure();

            }

        }

        private void publishProgress(int progress) {

        }
    }

    public interface OnUploadProgress {
        /**
         * The default methods read and write FileUploader's static progress fields, so any
         * implementer sees the running total: saved progress plus the current part's share, for
         * example 42 + 50/7 = 49.
         */
        default long getUploadProgress() {
            if (partcount > 0)
                return (progress+(currentProgress / partcount));
            else
                return progress;
        }

        /**
         * Overwrites the accumulated percentage that later parts add their shares to.
         */
        default void setUploadProgress(long uploadProgress) {
            progress = uploadProgress;
        }
    }


    public class FileEntity extends cz.msebera.android.httpclient.entity.FileEntity {
        private OutputStreamProgress outstream;
        public FileEntity(File file, String contentType) {
            super(file, contentType);
        }
       @Override
        public void writeTo(final OutputStream outstream) throws IOException
    {
        // Wraps the stream in a buffer whose three-argument write counts bytes and sets
        // currentProgress to the percentage sent; for example, 2,500,000 of 10,000,000 bytes gives
        // 25.
        super.writeTo(new BufferedOutputStream(outstream)
        {
        int writtenBytes = 0;
            @Override
            public synchronized void write(byte[] bytes, int offset, int count) throws IOException
        {
            super.write(bytes, offset, count);
            writtenBytes += count;
            currentProgress=writtenBytes*100/getContentLength();
        }
     });
    }

        public int getProgress() {
            if (outstream == null) {
                return 0;
            }
            long len = getContentLength();
            if (len <= 0) {
                return 0; // Prevent divided by zero or negative.
            }
            // Percentage of the bytes counted by outstream against the content length; for
            // example, 512 of 2048 gives 25.
            return (int)(outstream.getWrittenLength() * 100 / len);
        }
    }
    /**
     * Pass-through stream that forwards every write unchanged and counts the bytes. bytesWritten
     * is volatile, so a reader on another thread sees recent counts.
     */
    public class OutputStreamProgress extends OutputStream {
        private final OutputStream outstream;
        private volatile long bytesWritten = 0;
        public OutputStreamProgress(OutputStream outstream) {
            this.outstream = outstream;
        }
        @Override
        public void write(int oneByte) throws IOException {
            outstream.write(oneByte);
            bytesWritten += 1;
        }
        @Override
        public void write(byte[] buffer) throws IOException {
            outstream.write(buffer);
            bytesWritten += buffer.length;
        }
        @Override
        public void write(byte[] buffer, int offset, int length)
                throws IOException {
            outstream.write(buffer, offset, length);
            bytesWritten += length;
        }
        @Override
        public void flush() throws IOException {
            outstream.flush();
        }
        @Override
        public void close() throws IOException {
            outstream.close();
        }
        public long getWrittenLength() {
            return bytesWritten;
        }
    }




}
