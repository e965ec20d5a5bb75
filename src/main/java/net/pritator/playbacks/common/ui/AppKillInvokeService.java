/*
 * Resumes a recording conversion that was cut off before it finished. Each start reads the first
 * recordings-queue entry and its conversion level, then re-encrypts the surviving mp3, deletes a
 * half-written mp3, or tidies the partial wav files before encrypting the full wav. encryptByPart
 * writes an "_e" copy with the app's AES key and deletes the source. Only after a successful pass
 * does it update the queue entry's conversion level. Returning START_STICKY asks the system to
 * restart the service after it is killed.
 */
package net.pritator.playbacks.common.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import net.pritator.playbacks.common.dto.RecordingsQueue;
import net.pritator.playbacks.common.util.FileUtil;
import net.pritator.playbacks.contact.dto.EncryptDecryptUtils;
import net.pritator.playbacks.recorder.ui.PushRecordingToQueue;

public class AppKillInvokeService extends Service {

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        try {

            // An empty queue leaves nothing to resume. Each start handles only entry 0, so later
            // entries need further starts.
            if (pushRecordingToQueue.getCount() > 0) {

                RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);

                if (recordingsQueue != null) {
                    String fileNameNew = recordingsQueue.getFilename_temp_no_extension();
                    // The path has no extension because encryptByPart appends it. With ".mp3" the
                    // source is fileLocation.mp3 and the target is fileLocation_e.mp3.
                    String fileLocation = FileUtil.getFileLocation(getApplicationContext()) + "/" + recordingsQueue.getFilename_temp_no_extension();
                    String tempFileName = recordingsQueue.getAudiofileNameTempWav();
                    int conversion_level = recordingsQueue.getConversion_level(); //conversion_level 0 means wave process stoped in between, 1 means MP3 process stopped in between and 3 means encryption stopped in between
                    // At level 3 the mp3 is encrypted again from scratch, and 3 is passed on to
                    // the queue update.
                    if (conversion_level == 3) {
                        encryptByPart(fileLocation, ".mp3", 3);
                    } else if (conversion_level == 1) {
                        // At level 1 a half-written mp3 is deleted. Nothing is encrypted and the
                        // queue entry's level is left as it is.
                        File encrypted_file = new File(FileUtil.getFileLocation(getApplicationContext()) + "/" + fileNameNew + ".mp3");
                        if (encrypted_file.exists()) {
                            encrypted_file.delete();
                        }
                    } else if (conversion_level == 0) {

                        // There are three candidates: the temp wav named by the queue entry, a
                        // partial encrypted "_e.wav", and the full ".wav".
                        File encrypted_file_wav_format = new File(FileUtil.getFileLocation(getApplicationContext()) + "/" + tempFileName);
                        File encrypted_file_wav_format_file_1 = new File(FileUtil.getFileLocation(getApplicationContext()) + "/" + fileNameNew + "_e.wav");
                        File encrypted_file_wav_format_file_2 = new File(FileUtil.getFileLocation(getApplicationContext()) + "/" + fileNameNew + ".wav");
                        // Every branch needs the full .wav; with no .wav nothing happens. A
                        // leftover _e.wav need not be deleted first, because FileOutputStream
                        // truncates the target when it opens it.
                        if (encrypted_file_wav_format.exists() && encrypted_file_wav_format_file_2.exists()) {
                            encrypted_file_wav_format.delete();
                            encryptByPart(fileLocation, ".wav", 1);
                        } else if (encrypted_file_wav_format_file_1.exists() && encrypted_file_wav_format_file_2.exists()) {
                            encrypted_file_wav_format_file_1.delete();
                            encryptByPart(fileLocation, ".wav", 1);
                        } else if (encrypted_file_wav_format_file_2.exists()) {
                            encryptByPart(fileLocation, ".wav", 1);
                        }


                    }

                }

            }
        } catch (NullPointerException ignored) {
        }

        // The system recreates a sticky service and calls this method again with a null intent.
        // That does no harm here, because the intent is never read.
        return START_STICKY;
    }

    /**
     * Streams fileLocation+extension through an AES cipher into fileLocation+"_e"+extension and
     * deletes the source. Only on success does it update the queue with the given level. Every
     * failure is caught and printed, so callers never see an exception.
     */
    private void encryptByPart(String fileLocation, String extension, int conversion_level) {
        byte[] aesKey = EncryptDecryptUtils.getInstance(this).getSecretKey().getEncoded();
        SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, 0, aesKey.length, "AES");
        Cipher cipher = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        boolean encrypted = false;
        try {
            fis = new FileInputStream(fileLocation + extension);
            fos = new FileOutputStream(fileLocation + "_e" + extension);
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            // Reads 10 KB chunks. A 25 KB file is read as 10240, 10240 and 5120 bytes; read then
            // returns -1 and the loop ends.
            byte[] in = new byte[10 * 1024];
            int read = fis.read(in);
            while (read >= 0) {
                byte[] output = cipher.update(in, 0, read);
                fos.write(output);

                read = fis.read(in);

            }

            // doFinal emits the last block and the padding that the update calls held back.
            // Without it the encrypted file would be incomplete.
            byte[] output = cipher.doFinal();
            fos.write(output);
            fos.flush();
            // The flag is set before the delete, so a delete that fails and returns false still
            // counts as encrypted.
            encrypted = true;

            // The source goes only once its encrypted copy is whole.
            File file_source = new File(fileLocation + extension);
            file_source.delete();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path and closes whichever stream was opened, including when the other
            // is still null.
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(fos);
        }
        // Reached only when the encryption above completed without an exception.
        if (encrypted) {
            // Any caught exception leaves the flag false, so the entry keeps its current
            // conversion level.
            PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
            pushRecordingToQueue.updateConversionLevel(conversion_level, 0);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
