/*
 * Encodes an SSID, password and optional key into sequences of integers, each a byte value plus
 * the offset field. The constructor builds three byte arrays once: a four-value header holding the
 * total length and the SSID checksum, a four-value footer holding the payload length and its
 * checksum, and the payload cut into checksummed chunks. getSequence maps a running counter to a
 * fixed preamble, the header, the footer or one chunk. It returns null after fifteen full passes
 * over the chunks.
 */
package com.sollerix.smartlink.packet;

import android.content.Context;
import android.text.TextUtils;

import app.wifi.config.util.WifiConfigUtils;

public class SmartLinkPacketEncoder {
    private Context context;
    private byte[] header;
    private byte[] footer;
    private byte[] chunks;
    private int offset = 0;


    /**
     * All encoding happens here. A null ssid or passwd throws on getBytes.
     */
    public SmartLinkPacketEncoder(Context context, String ssid, String passwd, String key) {
        this.context = context;
        buildPackets(ssid, passwd, key);
    }


    /**
     * Bitwise CRC-8 over len bytes starting at offset. Each byte is XORed into the register, which
     * is then shifted right eight times, XORing in 140 whenever the dropped bit was 1. The result
     * is 0..255, and len 0 gives 0.
     */
    private int crc8(byte[] data, int offset, int len) {
        int mCrc = 0;
        while (len > 0) {
            int test = mCrc ^ (data[offset] & 255);
            for (int index = 0; index < 8; index++) {
                int tmp = test >> 1;
                if ((test & 1) != 0) {
                    tmp ^= 140;
                }
                test = tmp & 255;
            }
            mCrc = test & 255;
            offset++;
            len--;
        }
        return mCrc;
    }

    /**
     * The payload is the password, then a 0 byte only when a key is given and the network is
     * secured, then a 27 byte, then the key. For example, passwd "abc" with no key gives 3+1 = 4
     * bytes: a b c 27.
     */
    private void buildPackets(String ssid, String passwd, String key) {
        boolean security = WifiConfigUtils.isSecurityEnabled(this.context);
        // getBytes uses the platform default charset.
        byte[] ssid_bytes = ssid.getBytes();
        byte[] passwd_bytes = passwd.getBytes();

        byte[] key_bytes = !TextUtils.isEmpty(key) ? key.getBytes() : new byte[0];
        int PayloadLength = 0 + passwd_bytes.length;
        if (key_bytes.length > 0) {
            PayloadLength += key_bytes.length + 1;
            if (security) {
                PayloadLength++;
            }
        } else {
            PayloadLength++;
        }
        byte[] PayloadBytes = new byte[PayloadLength];
        System.arraycopy(passwd_bytes, 0, PayloadBytes, 0, passwd_bytes.length);
        int PayloadWriteIdx = 0 + passwd_bytes.length;
        if (key_bytes.length > 0 && security) {
            PayloadBytes[PayloadWriteIdx] = 0;
            PayloadWriteIdx++;
        }
        // The 27 is written even with no key, which is why the no-key branch reserves one byte.
        int PayloadWriteIdx2 = PayloadWriteIdx + 1;
        PayloadBytes[PayloadWriteIdx] = 27;
        if (key_bytes.length > 0) {
            System.arraycopy(key_bytes, 0, PayloadBytes, PayloadWriteIdx2, key_bytes.length);
        }

        // Appends the 0xAA separator and the SSID. With SSID "ab" and the 4-byte payload above,
        // the total is 4+1+2 = 7.
        int TotalPayloadSize = PayloadBytes.length + 1 + ssid_bytes.length;
        byte[] TotalPayloadBytes = new byte[TotalPayloadSize];
        System.arraycopy(PayloadBytes, 0, TotalPayloadBytes, 0, PayloadBytes.length);
        int TotalPayloadWriteIdx = 0 + PayloadBytes.length;
        // separator byte 0xAA between payload and ssid
        TotalPayloadBytes[TotalPayloadWriteIdx] = -86;
        System.arraycopy(ssid_bytes, 0, TotalPayloadBytes, TotalPayloadWriteIdx + 1, ssid_bytes.length);
        // The header checksum covers the SSID bytes only.
        this.header = makeHeader(TotalPayloadSize, crc8(ssid_bytes, 0, ssid_bytes.length));
        // The footer length excludes the SSID. Its checksum is the CRC of the minimal
        // little-endian length bytes; a length of 4 encodes as [4].
        byte[] footer_len_bytes = encodeLength(PayloadBytes.length);
        int footer_crc = crc8(footer_len_bytes, 0, footer_len_bytes.length);
        this.footer = makeFooter(PayloadBytes.length, footer_crc);
        // Ceiling division: 7 bytes give 2 chunks.
        int chunk_count = TotalPayloadBytes.length / 4;
        if (chunk_count * 4 < TotalPayloadBytes.length) {
            chunk_count++;
        }
        // Each chunk adds two prefix bytes, so 7 data bytes take 2*2+7 = 11.
        byte[] chunks_raw = new byte[(chunk_count * 2) + TotalPayloadBytes.length];
        int write_offset = 0;
        for (int idx = 0; idx < chunk_count; idx++) {
            byte[] dd = makeChunk(TotalPayloadBytes, idx * 4);
            System.arraycopy(dd, 0, chunks_raw, write_offset, dd.length);
            write_offset += dd.length;
        }

        this.chunks = chunks_raw;
    }

    /**
     * Splits the low eight bits of length and crc into four nibbles, tagged 0x00, 0x10, 0x20 and
     * 0x30 in the upper nibble. Length 7 yields 0 and 23 as the first two values.
     */
    private byte[] makeHeader(int dummy_len, int crc8) {
        return new byte[]{(byte) ((dummy_len >> 4) & 15), (byte) ((dummy_len >> 0) & 15 | 16), (byte) ((crc8 >> 4) & 15 | 32), (byte) ((crc8 >> 0) & 15 | 48)};
    }

    /**
     * Produces a checksum byte, the chunk index, then up to 4 data bytes. Only the last chunk can
     * be shorter: 3 bytes left at offset 4 give 5 bytes.
     */
    private byte[] makeChunk(byte[] data, int offset) {
        int len = data.length - offset;
        if (len > 4) {
            len = 4;
        }
        byte[] result = new byte[len + 2];
        result[1] = (byte) (offset / 4);

        System.arraycopy(data, offset, result, 2, len);
        // The CRC covers the index and data before the index gets bit 7. The CRC itself keeps 7
        // bits and also sets bit 7.
        result[0] = (byte) (((crc8(result, 1, result.length - 1) & 127) | 128));
        result[1] = (byte) (result[1] | 128);
        return result;
    }

    /**
     * Uses the fewest little-endian bytes that hold the value: 300 gives [44, 1].
     */
    private byte[] encodeLength(int length) {
        int keyLength = 1;
        if (length > 16777215) {
            keyLength = 4;
        } else if (length > 65535) {
            keyLength = 3;
        } else if (length > 255) {
            keyLength = 2;
        }
        byte[] result = new byte[keyLength];
        for (int i = 0; i < keyLength; i++) {
            result[i] = (byte) ((length >> (i * 8)) & 255);
        }
        return result;
    }

    /**
     * Same nibble split as makeHeader, tagged 0x40 to 0x70.
     */
    private byte[] makeFooter(int dummy_len, int crc8) {
        return new byte[]{(byte) (((dummy_len >> 4) & 15) | 64), (byte) ((dummy_len >> 0) & 15 | 80), (byte) (((crc8 >> 4) & 15) | 96), (byte) ((crc8 >> 0) & 15 | 112)};
    }

    /**
     * Counts 0..39 return 1,2,3,4; 40..59 the header; 60..79 the footer; from 80 on, the chunks in
     * turn. Every value has the offset field added.
     */
    public int[] getSequence(int count) {
        int[] tmp;
        if (count < 40) {
            tmp = new int[4];
            System.arraycopy(new int[]{1, 2, 3, 4}, 0, tmp, 0, tmp.length);
            return tmp;
        } else if (count < 60) {
            tmp = new int[4];
            tmp[0] = (header[0] & 255) + offset;
            tmp[1] = (header[1] & 255) + offset;
            tmp[2] = (header[2] & 255) + offset;
            tmp[3] = (header[3] & 255) + offset;
            return tmp;
        } else if (count < 80) {
            tmp = new int[4];
            tmp[0] = (footer[0] & 255) + offset;
            tmp[1] = (footer[1] & 255) + offset;
            tmp[2] = (footer[2] & 255) + offset;
            tmp[3] = (footer[3] & 255) + offset;
            return tmp;
        } else {


            // Equals the full chunk size from makeChunk. Since only the last chunk is short,
            // 6-byte slices line up with chunk boundaries.
            int chunk_size = 6;

            int chunks_cnt = chunks.length / chunk_size;
            if (chunks_cnt * chunk_size < chunks.length) {
                chunks_cnt++;
            }

            // Counts full passes over the chunks. With 2 chunks, counts 80..109 return data and
            // 110 returns null.
            int cycle = (count - 40 - 20 - 20) / chunks_cnt;
            if (cycle >= 15) {
                return null;
            }
            int offset_ = ((count - 40 - 20 - 20) % chunks_cnt) * chunk_size;

            // The last chunk may hold fewer than 6 bytes: count 81 gives offset 6 and 11-6 = 5
            // values.
            tmp = new int[chunk_size < chunks.length - offset_ ? chunk_size : chunks.length - offset_];
            tmp[0] = (chunks[offset_] & 255) + offset;
            tmp[1] = (chunks[offset_ + 1] & 255) + offset;
            for (int idx = 2; idx < tmp.length; idx++) {
                // Data bytes get 256 added, placing them at 256..511, above the prefix, header and
                // footer values, which stay below 256.
                tmp[idx] = (chunks[offset_ + idx] & 255) + 256 + offset;
            }
            return tmp;
        }
    }
}
