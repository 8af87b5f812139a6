package com.syrozo.audio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Encodes a recording to mp3 with the pure-Java LAME port jump3r. The raw file holds signed 16-bit
 * samples, big-endian (as DataOutputStream writes them), channels interleaved.
 */
public class LameUtil {

    private final int mChannels;
    private final int mSampleRate;
    private final int mBitrate;

    /**
     * @param channels   1 mono, 2 stereo
     * @param sampleRate samples per second, e.g. 8000
     * @param bitrate    kbit/s; LAME takes the nearest rate the mp3 version of that sample rate
     *                   allows, e.g. 64 for 96 at 8 kHz
     */
    public LameUtil(int channels, int sampleRate, int bitrate) {
        mChannels = channels;
        mSampleRate = sampleRate;
        mBitrate = bitrate;
    }

    /**
     * Reads raw and writes the mp3 to mp3, replacing it. Runs on the calling thread until done; a
     * read or write failure is printed and leaves mp3 incomplete.
     */
    public void raw2mp3(File raw, File mp3) {
        AudioFormat sourceFormat = new AudioFormat(mSampleRate, 16, mChannels, true, true);
        int channelMode = mChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO;
        LameEncoder encoder = new LameEncoder(sourceFormat, mBitrate, channelMode, LameEncoder.QUALITY_MIDDLE, false);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(raw));
            out = new BufferedOutputStream(new FileOutputStream(mp3));
            byte[] pcmBuffer = new byte[encoder.getPCMBufferSize()];
            byte[] mp3Buffer = new byte[encoder.getMP3BufferSize()];
            // Whole sample frames only: a trailing odd byte of a cut-off file is dropped.
            int frameSize = 2 * mChannels;
            int filled = 0;
            int read;
            while ((read = in.read(pcmBuffer, filled, pcmBuffer.length - filled)) != -1) {
                filled += read;
                if (filled == pcmBuffer.length) {
                    int encoded = encoder.encodeBuffer(pcmBuffer, 0, filled, mp3Buffer);
                    out.write(mp3Buffer, 0, encoded);
                    filled = 0;
                }
            }
            filled -= filled % frameSize;
            if (filled > 0) {
                int encoded = encoder.encodeBuffer(pcmBuffer, 0, filled, mp3Buffer);
                out.write(mp3Buffer, 0, encoded);
            }
            int encoded = encoder.encodeFinish(mp3Buffer);
            out.write(mp3Buffer, 0, encoded);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            encoder.close();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
