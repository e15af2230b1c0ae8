/*
 * Exchanges fixed-size request packets and framed replies with a server over the socket returned
 * by SocketManager. Both streams are taken from that socket once, in the constructor. sendData and
 * receiveData each start an AsyncTask that does the socket I/O on a background thread and then
 * hands the received bytes to the OnReceiveDataCompleteListener on the UI thread. The listener
 * must be registered first; otherwise both calls return -1 and do nothing. receiveDataFromServer
 * parses every reply, reading a 4-byte big-endian type and then a header and payload that depend
 * on that type.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class DataCommunication {
	
	public interface OnReceiveDataCompleteListener {
		void onReceiveDataCompleteListener(byte[] data);
	}
	
	private OnReceiveDataCompleteListener mOnReceiveDataCompleteListener = null;
	
	private Socket mSocket = null;
	private OutputStream mOutputStream = null;
	private DataInputStream mInputStream = null;

	private Context mContext = null;

	public DataCommunication(Context context) {
		mContext = context;
		// If no socket is available, both streams stay null, and the later checks make the tasks
		// fail without touching them.
		mSocket = SocketManager.getInstance().getSocket();
		
		if (mSocket != null) {
			
			try {
				mOutputStream = mSocket.getOutputStream();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
			
			try {
				mInputStream = new DataInputStream(mSocket.getInputStream());
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}
		
	}
	
	public void setOnReceiveDataCompleteListener(OnReceiveDataCompleteListener onReceiveDataCompleteListener) {
		mOnReceiveDataCompleteListener = onReceiveDataCompleteListener;
	}
	
	/**
	 * Returns 0 as soon as the task starts, not after the send. The reply, or a disconnect
	 * broadcast, arrives later through DataCommunicationTask.onPostExecute.
	 */
	public int sendData(byte[] data) {
		
		int ret = 0;
		
		if (mOnReceiveDataCompleteListener == null) {
			ret = -1;
		}
		else {
			DataCommunicationTask dataCommunicationTask = new DataCommunicationTask();
			dataCommunicationTask.execute(new byte[][]{data});
		}
		return ret;
			
	}
	
	public int receiveData() {
		
		int ret = 0;
		
		if (mOnReceiveDataCompleteListener == null) {
			ret = -1;
		}
		else {
			DataReceiveTask dataReceiveTask = new DataReceiveTask();
			dataReceiveTask.execute();
		}
		return ret;
	}
	
	private class DataCommunicationTask extends AsyncTask<byte[], Void, Integer> {
		private byte[] mReceivedData = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			// Any failure (no socket, not connected, write error, no reply) yields -1, which
			// becomes a SERVER_DISCONNECTED broadcast instead of a listener call. The listener
			// therefore only ever receives a non-null reply on this path.
			if (mOnReceiveDataCompleteListener != null) {
				if (integer == -1) {
					
					Intent intent = new Intent("com.jalrevel.remotetimer.SERVER_DISCONNECTED");
					mContext.sendBroadcast(intent);
					
				}
				else {
					mOnReceiveDataCompleteListener.onReceiveDataCompleteListener(mReceivedData);
				}
			}
		}
		
		@Override
		protected Integer doInBackground(byte[]... params) {
			
			byte[] sendData = params[0];
			
			if (mSocket == null || mOutputStream == null) {
				return -1;
			}
			else {
				if (!mSocket.isConnected()) {
					return -1;
				}
			}
			
			try {
				// The server receives a fixed 1024-byte packet taken from the start of the array.
				mOutputStream.write(sendData, 0, 1024);
				mOutputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			
			// The reply is read on the same background thread, so one task covers the whole
			// request and response round trip.
			mReceivedData = receiveDataFromServer();
			if (mReceivedData == null) {
				return -1;
			}
			else {
				return 0;
			}
		}
	
	}

	private class DataReceiveTask extends AsyncTask<Void, Void, Integer> {
		private byte[] mReceivedData = null;

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			if (mOnReceiveDataCompleteListener != null) {
				mOnReceiveDataCompleteListener.onReceiveDataCompleteListener(mReceivedData);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Unlike DataCommunicationTask, a failed read here still reaches the listener, now
			// with null data.
			mReceivedData = receiveDataFromServer();
			return 0;
		}

	}

	/**
	 * Returns null in four cases: a missing or unconnected socket, end of stream before the type,
	 * a length out of range, or any exception. Otherwise it returns the reply with its header
	 * bytes kept at the front.
	 */
	private byte[] receiveDataFromServer()  {
		int recvBuf = 1024;
		int recvDataTypeBuf = 4;
		byte[] recvServer = null;
		byte[] recvServByteData = null;
		byte[] recvServByteDataType = new byte[recvDataTypeBuf];

		if (mSocket == null) {
			return null;
		}
		else {
			if (!mSocket.isConnected()) {
				return null;
			}
		}
		
		try {
			//read한 길이가 -1인 경우에는 서버가 접속을 끊는다고 클라이언트에게 보낸 것이다.
			int ret = mInputStream.read(recvServByteDataType);
			if (ret <= 0) {
				//server disconnected
				return null;
			}
			// read may return only 1 to 3 bytes, so readFully fills the rest of the 4-byte type to
			// keep the following fields aligned.
			mInputStream.readFully(recvServByteDataType, ret, recvDataTypeBuf - ret);
			
			int dataType = byte2Int(recvServByteDataType);
			if(dataType == JalrevelMsgType.CHANNEL_ASK) {
				
				int readed_size = 0, j=0;
				int channelMsg_length = 0;
				recvServer = new byte[4];
				// The 12-byte channel header is rebuilt from three 4-byte fields (type, payload
				// length, channel count) and placed before the payload.
				byte[] chanBuf = new byte[12];
				
				// 채널 정보
				System.arraycopy(recvServByteDataType, 0, chanBuf, 0, 4);
				j+=4;

				// sizeof length
				try {
					mInputStream.readFully(recvServer);
				} catch (Exception e) {
					Log.e("recvServer", "Error", e);
				}
				System.arraycopy(recvServer, 0, chanBuf, j, recvServer.length);
				j+=recvServer.length;
				channelMsg_length = byte2Int(recvServer);
				// A negative length is rejected, and the upper bound keeps the 12-byte header plus
				// payload inside int range.
				if (channelMsg_length < 0 || channelMsg_length > Integer.MAX_VALUE - 12) {
					return null;
				}
				
				//channel 갯수 체크
				try {
					mInputStream.readFully(recvServer);
				} catch (Exception e) {
					Log.e("recvServer", "Error", e);
				}
				System.arraycopy(recvServer, 0, chanBuf, j, recvServer.length);
				j+=recvServer.length;
				
				byte2Int(recvServer);

				// The loop below reads in chunks of at most 1024 bytes until the declared length
				// is used up. For example, 2500 bytes arrive as 1024 + 1024 + 452 when each read
				// fills its buffer. A read of 0 or -1, or an exception, stops early and leaves a
				// shorter array.
				ByteArrayOutputStream channelData = new ByteArrayOutputStream();
				channelData.write(chanBuf, 0, 12);

				//Receive channel info.
				while (channelMsg_length > 0) {
					if(channelMsg_length < recvBuf) {
						recvServer = new byte[channelMsg_length];
					}
					else {
						recvServer = new byte[recvBuf];
					}
					
					try {
						readed_size = mInputStream.read(recvServer);
					} catch (Exception e) {
						Log.e("recvServer", "Error", e);
						readed_size = -1;
					}

					if(readed_size > 0) {
						channelMsg_length -= readed_size;

						channelData.write(recvServer, 0, readed_size);
					}
					else {
						break;
					}
				}
				recvServByteData = channelData.toByteArray();
			}
			else if (dataType == JalrevelMsgType.EPG_ASK) {
				
				int readed_size = 0, j=0;
				int epgMsg_length = 0;
				recvServer = new byte[4];
				// The 16-byte EPG header holds the type plus three 4-byte fields. Only the last
				// field is decoded, as the number of entries.
				byte[] epgBuf = new byte[16];
				
				System.arraycopy(recvServByteDataType, 0, epgBuf, 0, 4);
				j+=4;
				
				try {
					mInputStream.readFully(recvServer);
				} catch (Exception e) {
					Log.e("recvServer", "Error", e);
				}
				System.arraycopy(recvServer, 0, epgBuf, j, recvServer.length);
				j+=recvServer.length;
				byte2Int(recvServer);
				
				try {
					mInputStream.readFully(recvServer);
				} catch (Exception e) {
					Log.e("recvServer", "Error", e);
				}
				System.arraycopy(recvServer, 0, epgBuf, j, recvServer.length);
				j+=recvServer.length;
				byte2Int(recvServer);
				
				try {
					mInputStream.readFully(recvServer);
				} catch (Exception e) {
					Log.e("recvServer", "Error", e);
				}
				System.arraycopy(recvServer, 0, epgBuf, j, recvServer.length);
				j+=recvServer.length;
				epgMsg_length = byte2Int(recvServer);
				// The check runs before the multiplication, so count times R_epg_info.epgClassSize
				// plus the 16-byte header cannot overflow int.
				if (epgMsg_length < 0 || epgMsg_length > (Integer.MAX_VALUE - 16) / R_epg_info.epgClassSize) {
					return null;
				}
				
				// 148 bytes per entry
				epgMsg_length *= R_epg_info.epgClassSize;
				
				ByteArrayOutputStream epgData = new ByteArrayOutputStream();
				epgData.write(epgBuf, 0, 16);
				
				while (epgMsg_length > 0) {
					if(epgMsg_length < recvBuf) {
						recvServer = new byte[epgMsg_length];
					}
					else {
						recvServer = new byte[recvBuf];
					}
					try {
						readed_size = mInputStream.read(recvServer);
					} catch (Exception e) {
						Log.e("recvServer", "Error", e);
						readed_size = -1;
					}
					if(readed_size > 0) {
						epgMsg_length -= readed_size;

						epgData.write(recvServer, 0, readed_size);
					}
					else {
						break;
					}
				}
				recvServByteData = epgData.toByteArray();
			}
			else {
				// Any other type is a fixed 1024-byte frame. The 1020 bytes after the type are
				// read to the front and shifted right by 4 (arraycopy treats overlapping ranges as
				// if copying through a temporary array). The type is then put back at offset 0.
				recvServByteData = new byte[recvBuf];
				mInputStream.readFully(recvServByteData, 0, recvServByteData.length-4);
				System.arraycopy(recvServByteData, 0, recvServByteData, 4, recvServByteData.length-4);
				System.arraycopy(recvServByteDataType, 0, recvServByteData, 0, recvServByteDataType.length);
			}
		} catch (Exception e) {
			Log.e("recvServer", "Error", e);
			recvServByteData = null;
		}
		return recvServByteData;
	}

	/**
	 * Decodes the first four bytes as a big-endian int. For example, {0, 0, 1, 2} gives 258, and a
	 * first byte of 0x80 or more gives a negative value.
	 */
	private static int byte2Int(byte[]src) {
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;

		return ((s1<<24) + (s2<<16) + (s3<<8) + (s4<<0));
	}
	
}
