/*
 * Static helpers for writing audio files. pcmToWav copies a raw 16-bit PCM file behind a 44-byte
 * RIFF/WAVE header built by writeWavHeader. encodeMp3 memory-maps an input file, feeds its 16-bit
 * little-endian samples to the Lame encoder in chunks of 2048 and appends the flushed tail. Errors
 * in both are printed and swallowed, so callers get no failure signal. sanitizeFloat flushes
 * denormal floats to zero.
 */
package util;

import android.util.Log;

import com.tormero.drumpad.engine.Lame;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class AudioUtil {
    public static void pcmToWav(String pcmPath,String wavPath,int sampleRate,int channels){
        FileInputStream fileIn;
        FileOutputStream fileOut;
        long totalAudioLen;
        long totalDataLen;
        // Bytes per second for 16-bit samples, e.g. 44100 Hz stereo gives 16*44100*2/8 = 176400.
        long byteRate = (16*sampleRate*channels)/8;

        byte[] data = new byte[1024];
        try{
            fileIn = new FileInputStream(pcmPath);
            fileOut = new FileOutputStream(wavPath);
            totalAudioLen = fileIn.getChannel().size();
            // The data chunk size is the whole PCM file; the RIFF size adds 36 because it counts
            // every header byte after the first 8 (44 - 8).
            totalDataLen = totalAudioLen + 36;
            writeWavHeader(fileOut,totalAudioLen,totalDataLen,sampleRate,channels,byteRate);
            int read;
            // Copied 1 KB at a time; the last read may be shorter, so only the bytes read are
            // written.
            while((read = fileIn.read(data)) != -1){
                fileOut.write(data, 0, read);
            }
            fileIn.close();
            fileOut.close();
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Multi-byte fields are written little-endian, lowest byte first, as WAV requires; the masks
     * keep only the low four bytes of each size.
     */
    private static void writeWavHeader(FileOutputStream fileOut,long totalAudioLen,long totalDataLen,long sampleRate,
                                int channels,long byteRate) throws IOException{
        byte[] header = new byte[44];

        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        header[4] = (byte)(totalDataLen & 0xff);
        header[5] = (byte)((totalDataLen >> 8) & 0xff);
        header[6] = (byte)((totalDataLen >> 16) & 0xff);
        header[7] = (byte)((totalDataLen >> 24) & 0xff);

        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        // The fmt chunk is 16 bytes long, with format code 1 for plain PCM.
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;

        header[20] = 1;
        header[21] = 0;

        header[22] = (byte)channels;
        header[23] = 0;

        header[24] = (byte)(sampleRate & 0xff);
        header[25] = (byte)((sampleRate >> 8) & 0xff);
        header[26] = (byte)((sampleRate >> 16) & 0xff);
        header[27] = (byte)((sampleRate >> 24) & 0xff);

        header[28] = (byte)(byteRate & 0xff);
        header[29] = (byte)((byteRate >> 8) & 0xff);
        header[30] = (byte)((byteRate >> 16) & 0xff);
        header[31] = (byte)((byteRate >> 24) & 0xff);

        // Block align is bytes per sample frame, e.g. 2 channels * 16 / 8 = 4; the next field
        // gives 16 bits per sample.
        header[32] = (byte)(channels * 16 / 8);
        header[33] = 0;
        header[34] = 16;
        header[35] = 0;

        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        header[40] = (byte)(totalAudioLen & 0xff);
        header[41] = (byte)((totalAudioLen >> 8) & 0xff);
        header[42] = (byte)((totalAudioLen >> 16) & 0xff);
        header[43] = (byte)((totalAudioLen >> 24) & 0xff);

        fileOut.write(header,0,44);
    }

    public static void encodeMp3(String wavFilePath,String mp3FilePath,int sampleRate,int channels,int frameSize,int compression) {
        try {
            // The encoder is configured before the files open and closed only after the final
            // flush, so every encode call in between uses these settings.
            Lame.setup(sampleRate,channels,sampleRate,frameSize,compression);

            FileInputStream fileIn = new FileInputStream(wavFilePath);
            FileOutputStream fileOut = new FileOutputStream(mp3FilePath);

            FileChannel wavContent = fileIn.getChannel();
            //获得文件内容的字节数组
            MappedByteBuffer buffer = wavContent.map(FileChannel.MapMode.READ_ONLY, 0, wavContent.size());
            // Little-endian order makes getShort read each sample in the byte order WAV data uses.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // For example, a 10000-byte file gives 5000 samples, consumed in chunks of 2048, 2048
            // and 904.
            int len = (int)wavContent.size() / 2;// 单位为SHORT的长度
            final int BUFFER_SIZE = 2048;
            short[] pcmData = new short[BUFFER_SIZE];

            // Output buffer of 7200 + 2048 * 1.25 = 9760 bytes, reused for every chunk and for the
            // flush.
            byte[] mp3Data = new byte[(int) (7200 + (pcmData.length * 1.25))];
            int position = 0;

            while(position < len){
                int size;
                if(len - position < BUFFER_SIZE){
                    size = len - position;
                }else{
                    size = BUFFER_SIZE;
                }
                for(int i=0; i<size; i++){
                    // getShort takes an absolute byte index, so sample n is read from byte 2n;
                    // position carries over across chunks.
                    pcmData[i] = buffer.getShort(2*position);
                    position++;
                }
                // Lame receives samples per channel, e.g. 2048 interleaved stereo samples count as
                // 1024; a zero or negative result writes nothing and is only logged.
                int encodedSize = Lame.encodeInterleaved(pcmData,size/channels,mp3Data);
                if (encodedSize > 0) {
                    fileOut.write(mp3Data, 0, encodedSize);
                } else {
                    Log.e("AudioUtil","Incorrect encoded size!");
                }
            }
            // Writes out whatever the encoder still holds after the last chunk.
            int flushResult = Lame.flush(mp3Data);
            fileOut.write(mp3Data,0,flushResult);
            fileOut.flush();
            fileOut.close();
            wavContent.close();
            Lame.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the exponent bits (23 to 30) of f are all clear, so denormals are flushed to
     * 0 and any normal sample is kept.
     */
    public static float sanitizeFloat(float f) {
        int exponent = Float.floatToRawIntBits(f) & 0x7f800000;
        // values whose exponent has none of these bits set are flushed to zero
        if (exponent == 0) {
            f = 0f;
        }
        return f;
    }
}
