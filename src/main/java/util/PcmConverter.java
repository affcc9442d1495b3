package util;

public class PcmConverter {
	// Reads the first two bytes as a little-endian short.
	public static short bytesToShort(byte[] bytes) {
		// bytes[1] keeps its sign, which sets the sign of the result.
		return (short) (bytes[1]<<8|bytes[0]&0xff);
	}
	// Convert pcm data from byte array to short array.
	public static short[] bytesToShorts(byte[] bytes,int byteSize){
		// An odd byteSize drops the last byte.
		short[] shorts = new short[byteSize>>1];
		for(int i=0;i<shorts.length;i++){
			shorts[i] = (short)((bytes[i*2]&0xff)|((bytes[i*2+1]&0xff)<<8));//低位在前高位在后
		}
		return shorts;
	}
	// Convert pcm data from short array to byte array.
	public static byte[] shortsToBytes(short[] shorts,int shortSize){
		byte[] bytes = new byte[shortSize<<1];
		for(int i=0;i<shortSize;i++){
			bytes[i*2] = (byte)(shorts[i]);
			bytes[i*2+1] = (byte)(shorts[i]>>8);
		}
		return bytes;
	}
	// convert short format pcm to byte format
	public static byte[] shortToBytes(short shortInt){
		byte[] bytes = new byte[2];
		bytes[0] = (byte)(shortInt&0xff);
		// The unsigned shift and mask keep only the high byte.
		bytes[1] = (byte)((shortInt>>>8)&0xff);
		return bytes;
	}
}
