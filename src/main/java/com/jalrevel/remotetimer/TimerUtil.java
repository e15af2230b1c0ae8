package com.jalrevel.remotetimer;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Builds fixed 1024-byte requests for the STB and parses its replies. Every request starts with a
 * 4-byte big-endian msgType, and the list and time parsers return null when the reply type does
 * not match.
 */
public class TimerUtil {

    public static int timer_num = 0;
    public static final int APP_VERSION = 100;
    private static final String TAG = "TimerUtil";

    /**
     * Timer delete Function
     *
     * @param TimerDelete_index - delete timer index
     * @param listener          - response listener for delete timer
     * @param context           - The context of the application or component.
     */
    void deleteTimer(int TimerDelete_index, DataCommunication.OnReceiveDataCompleteListener listener, Context context) {

        // The new buffer is zero-filled, so every byte after deleteIdx goes out as 0. Each call
        // creates its own DataCommunication and attaches the listener to it.
        byte[] buffer = new byte[1024];
        // 삭제할 타이머가 전체 삭제인 경우 0xffff 값을 넣어줌

        // uint32 msgType
        byte[] typeBytes = ByteBuffer.allocate(4).putInt(JalrevelMsgType.TIMER_DELETE_ASK).array();
        System.arraycopy(typeBytes, 0, buffer, 0, 4);
        // uint32 deleteIdx
        byte[] deleteIdxBytes = ByteBuffer.allocate(4).putInt(TimerDelete_index).array();
        System.arraycopy(deleteIdxBytes, 0, buffer, 4, 4);

        DataCommunication communication = new DataCommunication(context);
        communication.setOnReceiveDataCompleteListener(listener);
        communication.sendData(buffer);
    }

    /**
     * All Timer delete Function
     *
     * @param listener - response listener for delete timer
     * @param context  - The context of the application or component.
     */
    void deleteAllTimer(DataCommunication.OnReceiveDataCompleteListener listener, Context context) {

        byte[] buffer = new byte[1024];
        // 0xffff is the delete-all index, so deleteTimer called with 0xffff sends identical bytes.
        int TimerDelete_index = JalrevelMsgType.DELETE_ALL_TIMER;
        // 삭제할 타이머가 전체 삭제인 경우 0xffff 값을 넣어줌

        // uint32 msgType
        byte[] typeBytes = ByteBuffer.allocate(4).putInt(JalrevelMsgType.TIMER_DELETE_ASK).array();
        System.arraycopy(typeBytes, 0, buffer, 0, 4);
        // uint32 deleteIdx
        byte[] deleteIdxBytes = ByteBuffer.allocate(4).putInt(TimerDelete_index).array();
        System.arraycopy(deleteIdxBytes, 0, buffer, 4, 4);

        DataCommunication communication = new DataCommunication(context);
        communication.setOnReceiveDataCompleteListener(listener);
        communication.sendData(buffer);
    }

    /**
     * EPG info request function
     *
     * @param chanIdx  - Channel Index
     * @param moveDay  - day offset
     * @param listener - response listener for epg info
     * @param context  - The context of the application or component.
     */
    void getEpg(int chanIdx, int moveDay, DataCommunication.OnReceiveDataCompleteListener listener, Context context) {

        byte[] buffer = new byte[1024];
        // uint32 msgType
        byte[] typeBytes = ByteBuffer.allocate(4).putInt(JalrevelMsgType.EPG_ASK).array();
        System.arraycopy(typeBytes, 0, buffer, 0, 4);
        // uint32 chanIdx
        byte[] chanBytes = ByteBuffer.allocate(4).putInt(chanIdx).array();
        // moveDay is a signed int, so a negative day offset goes out as its two's complement.
        System.arraycopy(chanBytes, 0, buffer, 4, 4);
        // uint32 moveDay
        byte[] moveDayBytes = ByteBuffer.allocate(4).putInt(moveDay).array();
        System.arraycopy(moveDayBytes, 0, buffer, 8, 4);

        DataCommunication communication = new DataCommunication(context);
        communication.setOnReceiveDataCompleteListener(listener);
        communication.sendData(buffer);
    }

    /**
     * time Info request Function
     *
     * @param listener - response listener for time info
     * @param context  - The context of the application or component.
     */
    void getTime(DataCommunication.OnReceiveDataCompleteListener listener, Context context) {

        byte[] buffer = new byte[1024];
        // uint32 msgType
        byte[] typeBytes = ByteBuffer.allocate(4).putInt(JalrevelMsgType.TIME_ASK).array();
        System.arraycopy(typeBytes, 0, buffer, 0, 4);

        DataCommunication communication = new DataCommunication(context);
        communication.setOnReceiveDataCompleteListener(listener);
        communication.sendData(buffer);
    }


    /**
     * timer Info request Function
     *
     * @param listener - response listener for timer info
     * @param context  - The context of the application or component.
     */
    void getTimer(DataCommunication.OnReceiveDataCompleteListener listener, Context context) {

        byte[] buffer = new byte[1024];
        // uint32 msgType
        byte[] typeBytes = ByteBuffer.allocate(4).putInt(JalrevelMsgType.TIMER_ASK).array();
        System.arraycopy(typeBytes, 0, buffer, 0, 4);

        DataCommunication communication = new DataCommunication(context);
        communication.setOnReceiveDataCompleteListener(listener);
        communication.sendData(buffer);
    }

    /**
     * channel Info request Function
     *
     * @param listener - response listener for channel info
     * @param context  - The context of the application or component.
     */
    void getChannel(DataCommunication.OnReceiveDataCompleteListener listener, Context context) {

        byte[] buffer = new byte[1024];
        // uint32 msgType
        byte[] typeBytes = ByteBuffer.allocate(4).putInt(JalrevelMsgType.CHANNEL_ASK).array();
        System.arraycopy(typeBytes, 0, buffer, 0, 4);

        DataCommunication communication = new DataCommunication(context);
        communication.setOnReceiveDataCompleteListener(listener);
        communication.sendData(buffer);
    }

    /**
     * Heart Beat Send function
     *
     * @param listener - response listener for heart beat
     * @param context  - The context of the application or component.
     */
    void sendHeartBeat(DataCommunication.OnReceiveDataCompleteListener listener, Context context) {

        byte[] buffer = new byte[1024];
        // uint32 msgType
        byte[] typeBytes = ByteBuffer.allocate(4).putInt(JalrevelMsgType.HEART_BEAT).array();
        System.arraycopy(typeBytes, 0, buffer, 0, 4);

        DataCommunication communication = new DataCommunication(context);
        communication.setOnReceiveDataCompleteListener(listener);
        communication.sendData(buffer);
    }

    /**
     * Heart Beat Response parsing function
     *
     * @param response - byte type response data
     * @return - first 4 bytes of the response as an int
     */
    public int parseHeartBeatResponse(byte[] response) {

        byte[] intBuf = new byte[4];
        // msgtype
        System.arraycopy(response, 0, intBuf, 0, 4);

        // Only the msgType field is read. A null response, or one under 4 bytes, throws.
        return byte2Int(intBuf);
    }

    /**
     * Timer add function
     *
     * @param timerInfo - new Timer Info
     * @param listener  - response listener for timer add result
     * @param context   - The context of the application or component.
     */
    void addTimerRecord(R_timer_info timerInfo, DataCommunication.OnReceiveDataCompleteListener listener, Context context) {

        // Layout: msgType 1000 at 0, EditNo at 4, chan at 8, bytes 10-11 zero, duration at 12,
        // field 1 at 16, field 2 at 20, mjd at 24. The rest of the 1024 bytes stays zero.
        byte[] buffer = new byte[1024];
        // uint32 msgType
        byte[] typeBytes = ByteBuffer.allocate(4).putInt(JalrevelMsgType.RECORD_ASK).array();
        System.arraycopy(typeBytes, 0, buffer, 0, 4);
        // uint32 EditNo
        // add sends EditNo 255
        byte[] EditNoBytes = ByteBuffer.allocate(4).putInt(R_timer_info.INVALID_TIMER_INDEX).array();
        System.arraycopy(EditNoBytes, 0, buffer, 4, 4);
        // uint16 chan
        byte[] chanBytes = ByteBuffer.allocate(2).putShort(timerInfo.chanIdx).array();
        System.arraycopy(chanBytes, 0, buffer, 8, 2);
        // uint32 duration
        byte[] durationBytes = ByteBuffer.allocate(4).putInt(timerInfo.duration).array();
        System.arraycopy(durationBytes, 0, buffer, 12, 4);
        // uint32 field 1
        timerInfo.firstBit = timerInfo.type | (timerInfo.cycle << 3) | (timerInfo.hour << 6) | (timerInfo.min << 11) |
                (timerInfo.sec << 17) | (timerInfo.week << 23);
        // Field 1 is written low byte first, while every other outgoing field goes through
        // ByteBuffer, which writes high byte first. Its bit layout is type 0-2, cycle 3-5, hour
        // 6-10, minute 11-16, second 17-22 and week 23-29, the same masks parseTimerList decodes.
        // Inputs are not masked, so an hour above 31 spills into the minute bits. The packed value
        // is also stored back into timerInfo.firstBit. Example: type 1, hour 13, minute 30 and the
        // rest 0 give 1 + 832 + 61440 = 62273 = 0xF341, sent as 41 F3 00 00.
        System.arraycopy(bigToLittleEndian(timerInfo.firstBit), 0, buffer, 16, 4);

        // uint32 field 2 - always 0
        timerInfo.secondBit = 0;
        byte[] secondBitBytes = ByteBuffer.allocate(4).putInt(timerInfo.secondBit).array();
        System.arraycopy(secondBitBytes, 0, buffer, 20, 4);
        // uint16 mjd
        byte[] mjdBytes = ByteBuffer.allocate(2).putShort(timerInfo.mjd).array();
        System.arraycopy(mjdBytes, 0, buffer, 24, 2);

        DataCommunication communication = new DataCommunication(context);
        communication.setOnReceiveDataCompleteListener(listener);
        communication.sendData(buffer);
    }

    /**
     * Timer edit function
     *
     * @param timerInfo - Changed Timer Info
     * @param editIndex - editing timer index(old timer index)
     * @param listener  - response listener for timer edit result
     * @param context   - The context of the application or component.
     */
    void editTimerRecord(R_timer_info timerInfo, int editIndex, DataCommunication.OnReceiveDataCompleteListener listener, Context context) {

        byte[] buffer = new byte[1024];
        // uint32 msgType
        byte[] typeBytes = ByteBuffer.allocate(4).putInt(JalrevelMsgType.RECORD_ASK).array();
        System.arraycopy(typeBytes, 0, buffer, 0, 4);
        // uint32 EditNo
        byte[] EditNoBytes = ByteBuffer.allocate(4).putInt(editIndex).array();
        // editIndex fills the slot where an add sends 255, so an editIndex of 255 produces the
        // same request as addTimerRecord.
        System.arraycopy(EditNoBytes, 0, buffer, 4, 4);
        // uint16 chan
        byte[] chanBytes = ByteBuffer.allocate(2).putShort(timerInfo.chanIdx).array();
        System.arraycopy(chanBytes, 0, buffer, 8, 2);
        // uint32 duration
        byte[] durationBytes = ByteBuffer.allocate(4).putInt(timerInfo.duration).array();
        System.arraycopy(durationBytes, 0, buffer, 12, 4);
        // uint32 field 1
        timerInfo.firstBit = timerInfo.type | (timerInfo.cycle << 3) | (timerInfo.hour << 6) | (timerInfo.min << 11) |
                (timerInfo.sec << 17) | (timerInfo.week << 23);
        System.arraycopy(bigToLittleEndian(timerInfo.firstBit), 0, buffer, 16, 4);

        // uint32 field 2 - always 0
        timerInfo.secondBit = 0;
        byte[] secondBitBytes = ByteBuffer.allocate(4).putInt(timerInfo.secondBit).array();
        System.arraycopy(secondBitBytes, 0, buffer, 20, 4);
        // uint16 mjd
        byte[] mjdBytes = ByteBuffer.allocate(2).putShort(timerInfo.mjd).array();
        System.arraycopy(mjdBytes, 0, buffer, 24, 2);

        DataCommunication communication = new DataCommunication(context);
        communication.setOnReceiveDataCompleteListener(listener);
        communication.sendData(buffer);
    }

    /**
     * Password Check function
     *
     * @param password - password for the STB
     * @param listener - response listener for password check
     * @param context  - The context of the application or component.
     */
    void checkPassword(int password, DataCommunication.OnReceiveDataCompleteListener listener, Context context) {

        byte[] buffer = new byte[1024];
        // uint32 msgType
        byte[] typeBytes = ByteBuffer.allocate(4).putInt(JalrevelMsgType.PASSWORD_CONF).array();
        System.arraycopy(typeBytes, 0, buffer, 0, 4);
        // uint32 password
        byte[] passwordBytes = ByteBuffer.allocate(4).putInt(password).array();
        System.arraycopy(passwordBytes, 0, buffer, 4, 4);
        // uint32 appVersion
        byte[] AppVersionBytes = ByteBuffer.allocate(4).putInt(APP_VERSION).array();
        // APP_VERSION, 100, follows the password at offset 8.
        System.arraycopy(AppVersionBytes, 0, buffer, 8, 4);

        DataCommunication communication = new DataCommunication(context);
        communication.setOnReceiveDataCompleteListener(listener);
        communication.sendData(buffer);
    }

    /**
     * STB capacity check function
     *
     * @param listener - response listener for stb capacity check
     * @param context  - The context of the application or component.
     */
    void stbCapacityCheck(DataCommunication.OnReceiveDataCompleteListener listener, Context context) {

        byte[] buffer = new byte[1024];
        // uint32 msgType
        byte[] typeBytes = ByteBuffer.allocate(4).putInt(JalrevelMsgType.APP_CODE_REMOTETIMER_ANDROID).array();
        System.arraycopy(typeBytes, 0, buffer, 0, 4);

        DataCommunication communication = new DataCommunication(context);
        communication.setOnReceiveDataCompleteListener(listener);
        communication.sendData(buffer);
    }

    /**
     * common response parsing function
     *
     * @param response - byte type response data
     * @return - parsed response, or null if response is null
     */
    public StbResponse parseStbResponse(byte[] response) {
        // Only null is guarded; a response shorter than 8 bytes throws.
        if (response == null) {
            return null;
        }

        StbResponse stbResponse = new StbResponse();
        byte[] intBuf = new byte[4];
        // msgType
        System.arraycopy(response, 0, intBuf, 0, 4);
        stbResponse.messageType = byte2Int(intBuf);
        // failCode
        System.arraycopy(response, 4, intBuf, 0, 4);
        stbResponse.failCode = byte2Int(intBuf);

        return stbResponse;
    }

    /**
     * Time Info parsing function
     *
     * @param response - byte type response data
     * @return - time info
     */
    public TIME parseTime(byte[] response) {
        // msgType
        byte[] intBuf = new byte[4];
        // There is no null or length check here: a null response throws NullPointerException, and
        // one under 27 bytes throws IndexOutOfBoundsException. Any msgType other than 1002 gives
        // null.
        System.arraycopy(response, 0, intBuf, 0, 4);

        TIME timeInfo;

        int msgType = byte2Int(intBuf);

        if (msgType == JalrevelMsgType.TIME_ASK) {
            timeInfo = new TIME();

            byte[] shortBuf = new byte[2];
            byte[] byteBuf = new byte[1];
            // year
            System.arraycopy(response, 4, shortBuf, 0, 2);
            // Year is read high byte first with no swap, unlike the little-endian fields in the
            // list parsers, and is stored as an offset from 1900.
            timeInfo.year = BytesToShort(shortBuf);
            timeInfo.year = timeInfo.year + 1900;
            // month
            System.arraycopy(response, 6, byteBuf, 0, 1);
            // The fields after the year sit 4 bytes apart from offset 6. Only the first byte of
            // each slot is read, and a byte above 0x7F sign-extends to a char above U+FF7F.
            timeInfo.month = (char) byteBuf[0];
            // date
            System.arraycopy(response, 10, byteBuf, 0, 1);
            timeInfo.date = (char) byteBuf[0];
            // hours
            System.arraycopy(response, 14, byteBuf, 0, 1);
            timeInfo.hour = (char) byteBuf[0];
            // minutes
            System.arraycopy(response, 18, byteBuf, 0, 1);
            timeInfo.min = (char) byteBuf[0];
            // seconds
            System.arraycopy(response, 22, byteBuf, 0, 1);
            timeInfo.sec = (char) byteBuf[0];
            // week
            System.arraycopy(response, 26, byteBuf, 0, 1);
            timeInfo.week = (char) byteBuf[0];
        } else {
            timeInfo = null;
        }
        return timeInfo;
    }

    /**
     * EPG Date info parsing function
     *
     * @param response - byte type response data
     * @return - time info
     */
    public TIME parseEpgTime(byte[] response) {
        // msgType
        byte[] intBuf = new byte[4];
        System.arraycopy(response, 0, intBuf, 0, 4);

        TIME timeInfo;

        int msgType = byte2Int(intBuf);

        // Accepts msgType 118, not the 1007 that getEpg sends; other types give null. Only year,
        // month and date are filled, at the same offsets as parseTime.
        if (msgType == StbResponse.EPG_NO_EVENT) {
            timeInfo = new TIME();

            byte[] shortBuf = new byte[2];
            byte[] byteBuf = new byte[1];
            // year
            System.arraycopy(response, 4, shortBuf, 0, 2);
            timeInfo.year = BytesToShort(shortBuf);
            timeInfo.year = timeInfo.year + 1900;
            // month
            System.arraycopy(response, 6, byteBuf, 0, 1);
            timeInfo.month = (char) byteBuf[0];
            // date
            System.arraycopy(response, 10, byteBuf, 0, 1);
            timeInfo.date = (char) byteBuf[0];
        } else {
            timeInfo = null;
        }
        return timeInfo;
    }

    /**
     * EPG info List parsing function
     *
     * @param response - byte type response data
     * @return - EPG info list
     */
    public ArrayList<R_epg_info> parseEpgList(byte[] response) {
        byte[] uint8Buf = new byte[64];
        byte[] shortBuf = new byte[2];
        byte[] intBuf = new byte[4];
        byte[] byteBuf = new byte[1];
        byte[] eventName = new byte[2];

        // msgType
        System.arraycopy(response, 0, intBuf, 0, 4);

        ArrayList<R_epg_info> epgList = null;

        int msgType = byte2Int(intBuf);

        if (msgType != JalrevelMsgType.EPG_ASK) {
            epgList = null;
        } else {
            epgList = new ArrayList<>();

            // chanIdx
            System.arraycopy(response, 4, intBuf, 0, 4);
            int chanIdx = byte2Int(intBuf);

            // epgCnt
            System.arraycopy(response, 12, intBuf, 0, 4);
            // EPG records are 148 bytes and start at offset 16, the 4 + 12 in each index. Within a
            // record: eventId +0, name length +2, 64 UTF-16 name units +4..131, start and end hour
            // and minute +132..135, year +136, month +138, date +139, record status +140, week
            // +141, mjd +142, duration +144. Record 2 starts at 312, and its duration is at 456.
            int epg_cnt = recordCount(byte2Int(intBuf), response.length, 16, R_epg_info.epgClassSize);
            // epgCnt is static, so it reflects only the most recently parsed list.
            R_epg_info.epgCnt = epg_cnt;

            for (int i = 0; i < epg_cnt; i++) {
                R_epg_info epgInfo = new R_epg_info();
                // chanIdx
                epgInfo.chanIdx = (short) chanIdx;
                // eventId
                System.arraycopy(response, i * R_epg_info.epgClassSize + 4 + 12, shortBuf, 0, 2);
                epgInfo.eventId = BytesToShort(shortBuf);
                epgInfo.eventId = littleToBigShort(epgInfo.eventId);
                // eventNameLength
                System.arraycopy(response, i * R_epg_info.epgClassSize + 2 + 4 + 12, shortBuf, 0, 2);
                epgInfo.eventNameLength = BytesToShort(shortBuf);
                epgInfo.eventNameLength = littleToBigShort(epgInfo.eventNameLength);
                // eventName
                System.arraycopy(response, i * R_epg_info.epgClassSize + 4 + 4 + 12, uint8Buf, 0, 64);
                // All 64 name units are read whatever eventNameLength says, and each unit is taken
                // high byte first.
                for (int j = 0; j < 64; j++) {
                    System.arraycopy(response, i * R_epg_info.epgClassSize + 4 + 4 + 12 + j * 2, eventName, 0, 2);
                    epgInfo.eventName[j] = (char) BytesToShort(eventName);
                }
                // startHour
                System.arraycopy(response, i * R_epg_info.epgClassSize + 132 + 4 + 12, byteBuf, 0, 1);
                epgInfo.startHour = (char) byteBuf[0];
                // startMinute
                System.arraycopy(response, i * R_epg_info.epgClassSize + 133 + 4 + 12, byteBuf, 0, 1);
                epgInfo.startMin = (char) byteBuf[0];
                // endHour
                System.arraycopy(response, i * R_epg_info.epgClassSize + 134 + 4 + 12, byteBuf, 0, 1);
                epgInfo.endHour = (char) byteBuf[0];
                // endMinute
                System.arraycopy(response, i * R_epg_info.epgClassSize + 135 + 4 + 12, byteBuf, 0, 1);
                epgInfo.endMin = (char) byteBuf[0];

                // year
                System.arraycopy(response, i * R_epg_info.epgClassSize + 136 + 4 + 12, shortBuf, 0, 2);
                epgInfo.year = BytesToShort(shortBuf);
                epgInfo.year = littleToBigShort(epgInfo.year);
                // Year arrives low byte first and is stored as an offset from 1900.
                epgInfo.year = (short) (epgInfo.year + 1900);
                // month
                System.arraycopy(response, i * R_epg_info.epgClassSize + 138 + 4 + 12, byteBuf, 0, 1);
                epgInfo.month = (char) byteBuf[0];
                // date
                System.arraycopy(response, i * R_epg_info.epgClassSize + 139 + 4 + 12, byteBuf, 0, 1);
                epgInfo.date = (char) byteBuf[0];
                // recording status
                System.arraycopy(response, i * R_epg_info.epgClassSize + 140 + 4 + 12, byteBuf, 0, 1);
                epgInfo.recordStatus = (char) byteBuf[0];
                // week
                System.arraycopy(response, i * R_epg_info.epgClassSize + 141 + 4 + 12, byteBuf, 0, 1);
                epgInfo.week = (char) byteBuf[0];

                // mjd
                System.arraycopy(response, i * R_epg_info.epgClassSize + 142 + 4 + 12, shortBuf, 0, 2);
                epgInfo.mjd = BytesToShort(shortBuf);
                epgInfo.mjd = littleToBigShort(epgInfo.mjd);
                // duration
                System.arraycopy(response, i * R_epg_info.epgClassSize + 144 + 4 + 12, intBuf, 0, 4);
                // Duration is little-endian like the 16-bit fields of this record.
                epgInfo.duration = byte2Int(intBuf);
                epgInfo.duration = littleToBigInt(epgInfo.duration);

                epgList.add(epgInfo);
            }
        }
        return epgList;
    }

    /**
     * Channel info List parsing function
     *
     * @param response - byte type response data
     * @return - Channel info list
     */
    public ArrayList<R_chan_info> parseChannelList(byte[] response) {

        byte[] uint8Buf = new byte[25];
        ArrayList<R_chan_info> chanList = null;
        byte[] shortBuf = new byte[2];
        byte[] intBuf = new byte[4];

        // msgType
        System.arraycopy(response, 0, intBuf, 0, 4);

        int msgType = byte2Int(intBuf);

        if (msgType != JalrevelMsgType.CHANNEL_ASK) {
            chanList = null;
        } else {
            chanList = new ArrayList<>();

            // chanCnt
            System.arraycopy(response, 8, intBuf, 0, 4);
            // Channel records are 32 bytes from offset 12: a 25-byte name at +0, bytes 25-27
            // unread, then chan_no at +28 and chan_index at +30, both little-endian. Record 3
            // starts at 108, with chan_no at 136. A 1024-byte reply yields at most 31 records.
            int chan_cnt = recordCount(byte2Int(intBuf), response.length, 12, 32);

            // rec_chan_info
            for (int i = 0; i < chan_cnt; i++) {
                R_chan_info rec_chan_info = new R_chan_info();
                // channel_name
                System.arraycopy(response, i * 32 + 12, uint8Buf, 0, 25);
                for (int j = 0; j < 25; j++) {
                    // Each byte becomes one char with sign extension, so bytes 0x80-0xFF map to
                    // U+FF80-U+FFFF.
                    rec_chan_info.channel_name[j] = (char) uint8Buf[j];
                }
                // chan_no
                System.arraycopy(response, i * 32 + 28 + 12, shortBuf, 0, 2);
                rec_chan_info.chan_no = BytesToShort(shortBuf);
                rec_chan_info.chan_no = littleToBigShort(rec_chan_info.chan_no);
                // channel_index
                System.arraycopy(response, i * 32 + 30 + 12, shortBuf, 0, 2);
                rec_chan_info.chan_index = BytesToShort(shortBuf);
                rec_chan_info.chan_index = littleToBigShort(rec_chan_info.chan_index);

                chanList.add(rec_chan_info);
            }
        }
        return chanList;
    }

    /**
     * timer info List parsing function
     *
     * @param response - byte type response data
     * @return - timer info list
     */
    public ArrayList<R_timer_info> parseTimerList(byte[] response) {

        ArrayList<R_timer_info> timerList;
        byte[] intBuf = new byte[4];

        // msgType
        System.arraycopy(response, 0, intBuf, 0, 4);

        int msgType = byte2Int(intBuf);

        if (msgType != JalrevelMsgType.TIMER_ASK) {
            timerList = null;
        } else {
            timerList = new ArrayList<>();
            // timerListNum
            System.arraycopy(response, 8, intBuf, 0, 4);
            // timer_num is a shared static. It is overwritten on every 1003 reply and left as is
            // otherwise, so it holds the count of the most recent timer list.
            timer_num = recordCount(byte2Int(intBuf), response.length, 12, 20);

            for (int i = 0; i < timer_num; i++) {
                R_timer_info timerInfo = new R_timer_info();

                // Each timer record is 20 bytes from offset 12: chanIdx 0-1, index 2, byte 3
                // unread, duration 4-7, field 1 8-11, field 2 12-15, mjd 16-17. Multi-byte fields
                // are little-endian, which the swap after each big-endian read undoes. Record 2
                // starts at 52.
                byte[] timerInfoBuf = new byte[20];
                byte[] intBuf2 = new byte[4];
                byte[] shortBuf = new byte[2];
                byte[] byteBuf = new byte[1];
                // each timer info
                System.arraycopy(response, i * 20 + 12, timerInfoBuf, 0, 20);
                // chanIdx
                System.arraycopy(timerInfoBuf, 0, shortBuf, 0, 2);
                timerInfo.chanIdx = BytesToShort(shortBuf);
                timerInfo.chanIdx = littleToBigShort(timerInfo.chanIdx);
                // index
                System.arraycopy(timerInfoBuf, 2, byteBuf, 0, 1);
                timerInfo.timer_index = (char) byteBuf[0];
                // duration
                System.arraycopy(timerInfoBuf, 4, intBuf2, 0, 4);
                timerInfo.duration = byte2Int(intBuf2);
                timerInfo.duration = littleToBigInt(timerInfo.duration);
                // firstBit
                System.arraycopy(timerInfoBuf, 8, intBuf2, 0, 4);
                timerInfo.firstBit = byte2Int(intBuf2);
                timerInfo.firstBit = littleToBigInt(timerInfo.firstBit);
                // secondBit
                System.arraycopy(timerInfoBuf, 12, intBuf2, 0, 4);
                timerInfo.secondBit = byte2Int(intBuf2);
                timerInfo.secondBit = littleToBigInt(timerInfo.secondBit);
                // mjd
                System.arraycopy(timerInfoBuf, 16, shortBuf, 0, 2);
                timerInfo.mjd = BytesToShort(shortBuf);
                // mjd is a signed short, so values above 32767 read as negative. mjdInt below
                // recovers 0..65535: raw 0xC000 gives -16384 as mjd and 49152 as mjdInt.
                timerInfo.mjd = littleToBigShort(timerInfo.mjd);
                // mjdInt
                timerInfo.mjdInt = (timerInfo.mjd & 0xffff);

                // bit field from here.
                // type
                timerInfo.type = (timerInfo.firstBit & 0x07);
                // cycle
                timerInfo.cycle = (timerInfo.firstBit & 0x38);
                // These masks and shifts mirror the packing in addTimerRecord: cycle is bits 3-5,
                // hour 6-10, minute 11-16, second 17-22 and week 23-29. Bits 30-31 are dropped.
                timerInfo.cycle = timerInfo.cycle >> 3;
                // hour
                timerInfo.hour = (timerInfo.firstBit & 0x7c0);
                timerInfo.hour = timerInfo.hour >> 6;
                // minute
                timerInfo.min = (timerInfo.firstBit & 0x1f800);
                timerInfo.min = timerInfo.min >> 11;
                // second
                timerInfo.sec = (timerInfo.firstBit & 0x7e0000);
                timerInfo.sec = timerInfo.sec >> 17;
                // week
                timerInfo.week = (timerInfo.firstBit & 0x3f800000);
                timerInfo.week = timerInfo.week >> 23;

                timerList.add(timerInfo);
            }
        }
        return timerList;
    }

    /**
     * Caps the header count to the records that fully fit after the header, so the parse loops
     * never index past the array. A non-positive count, or a response no longer than the header,
     * gives 0. Example: count 10, length 1024, offset 16 and size 148 give min(10, 1008 / 148) =
     * 6.
     */
    private static int recordCount(int count, int length, int offset, int recordSize) {
        if (count <= 0 || length <= offset) {
            return 0;
        }
        return Math.min(count, (length - offset) / recordSize);
    }

    /**
     * pValue[0] is the high byte. The masks keep a negative low byte from sign-extending over the
     * high byte. The result is signed, so FF FE gives -2.
     */
    private short BytesToShort(byte[] pValue) {
        short nValue = 0;
        nValue |= ((short) pValue[0] << 8) & 0xff00;
        nValue |= ((short) pValue[1]) & 0x00ff;
        return nValue;
    }

    int byte2Int(byte[] res) {
        // big-endian: res[0] is the most significant byte
        int targets = 0;
        // Masking each byte with 0xff before shifting drops its sign extension.
        int oktamsb = ((int) res[0] & 0x000000ff) << 24;
        int oktastsb = ((int) res[1] & 0x000000ff) << 16;
        int oktats = ((int) res[2] & 0x000000ff) << 8;
        targets = oktamsb + oktastsb + oktats + ((int) res[3] & 0x000000ff);
        return targets;
    }

    /**
     * Swaps the two bytes, so 0x3412 becomes 0x1234. After a big-endian BytesToShort read, this
     * yields the little-endian value.
     */
    private short littleToBigShort(short littlenumber) {
        short a = (short) ((littlenumber & 0x00ff) >>> 0);
        short b = (short) ((littlenumber & 0xff00) >>> 8);
        return (short) (a << 8 | b << 0);
    }


    /**
     * Reverses all four bytes, so 0x78563412 becomes 0x12345678. The unsigned shift keeps the top
     * byte from sign-filling.
     */
    private int littleToBigInt(int littlenumber) {
        int a = (littlenumber & 0x000000ff) >>> 0;
        int b = (littlenumber & 0x0000ff00) >>> 8;
        int c = (littlenumber & 0x00ff0000) >>> 16;
        int d = (littlenumber & 0xff000000) >>> 24;
        return a << 24 | b << 16 | c << 8 | d << 0;
    }

    /**
     * Writes the low byte first, the inverse of a byte2Int read followed by littleToBigInt. 62273
     * = 0xF341 becomes 41 F3 00 00.
     */
    public static byte[] bigToLittleEndian(int Bvalue) {
        byte[] buf = new byte[4];
        buf[3] = (byte) (Bvalue >>> 24 & 0xFF);
        buf[2] = (byte) (Bvalue >>> 16 & 0xFF);
        buf[1] = (byte) (Bvalue >>> 8 & 0xFF);
        buf[0] = (byte) (Bvalue >>> 0 & 0xFF);
        return buf;
    }

}
