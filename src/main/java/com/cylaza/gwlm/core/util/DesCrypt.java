/*
 * Encrypts and decrypts with DES, using one encrypting and one decrypting Cipher that the
 * constructor builds from the same key string and that every later call reuses. encrypt(String)
 * writes the ciphertext as lowercase hex through byteArr2HexStr, and decrypt(String) parses that
 * hex back through hexStr2ByteArr before decrypting. The stream methods feed input through crypt
 * block by block and end with doFinal, which also resets the Cipher for the next call.
 */
package com.cylaza.gwlm.core.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCrypt {

    /**
     * A Cipher keeps state between update and doFinal, so concurrent calls on one instance would
     * interleave.
     */
    private Cipher ecipher = null;
    private Cipher dcipher = null;

    /**
     * Used by the no-argument constructor; getKey keeps only its first 8 bytes.
     */
    private static String strDefaultKey ="DES_KEY_PLACEHOLDER";

    public DesCrypt() throws Exception {
        this(strDefaultKey);
    }

    /**
     * 创建Des对象
     * @param strKey 秘钥
     * @throws Exception
     */
    public DesCrypt(String strKey) throws Exception{
        // The key bytes come from the platform default charset, so the same key string can give a
        // different key on another platform.
        Key key = getKey(strKey.getBytes());

        ecipher = Cipher.getInstance("DES");
        ecipher.init(Cipher.ENCRYPT_MODE, key);

        dcipher = Cipher.getInstance("DES");
        dcipher.init(Cipher.DECRYPT_MODE, key);
    }

    /**
     * 将byte数组转换为表示16进制值的字符串， 如：byte[]{8,18}转换为：0813， 和public static byte[]
     * hexStr2ByteArr(String strIn) 互为可逆的转换过程
     *
     * @param arrB
     *            需要转换的byte数组
     * @return 转换后的字符串
     * @throws Exception
     *             本方法不处理任何异常，所有异常全部抛出
     */
    public static String byteArr2HexStr(byte[] arrB) throws Exception {
        int iLen = arrB.length;
        // 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            int intTmp = arrB[i];
            // 把负数转换为正数
            while (intTmp < 0) {
                // A byte is at least -128, so this loop runs at most once; for example -1 becomes
                // 255, which prints as "ff".
                intTmp = intTmp + 256;
            }
            // 小于0F的数需要在前面补0
            if (intTmp < 16) {
                // The zero pad keeps two characters per byte, so 8 prints as "08" rather than "8".
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }

    /**
     * 将表示16进制值的字符串转换为byte数组， 和public static String byteArr2HexStr(byte[] arrB)
     * 互为可逆的转换过程
     *
     * @param strIn
     *            需要转换的字符串
     * @return 转换后的byte数组
     * @throws Exception
     *             本方法不处理任何异常，所有异常全部抛出
     */
    public static byte[] hexStr2ByteArr(String strIn) throws Exception {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;

        // 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
        byte[] arrOut = new byte[iLen / 2];
        // An odd-length input throws when the last pair would run past the end of the array.
        for (int i = 0; i < iLen; i = i + 2) {
            String strTmp = new String(arrB, i, 2);
            // The cast wraps values above 127, so "ff" parses to 255 and is stored as -1, which
            // reverses byteArr2HexStr.
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }

    private void crypt(InputStream in, OutputStream out, boolean isEncrypt) throws Exception{
        Cipher cipher = (isEncrypt)?ecipher:dcipher;
        int blockSize = cipher.getBlockSize();
        // The output buffer is sized for one block of input plus anything the Cipher may emit with
        // it.
        int outputSize = cipher.getOutputSize(blockSize);
        byte[] inBytes = new byte[blockSize];
        byte[] outBytes = new byte[outputSize];

        while (true) {
            // read may return fewer bytes than one block, and update buffers the partial block
            // until more input or doFinal arrives.
            int inLength = in.read(inBytes);
            if (inLength == -1) {
                break;
            }
            int outLength = cipher.update(inBytes, 0, inLength, outBytes);
            out.write(outBytes, 0, outLength);
        }
        // doFinal writes the buffered tail and any padding and resets the Cipher; neither stream
        // is closed here.
        out.write(cipher.doFinal());
    }

    /**
     * 加密InputStream数据，将结果写入OutputStream.
     *
     * @param in
     *            需要加密的InputStream
     * @param out
     *            加密后的OutputStream
     */
    public void encrypt(InputStream in, OutputStream out)
            throws Exception {
        crypt(in, out, true);
    }

    /**
     * 解密InputStream数据，将结果写入OutputStream
     *
     * @param in
     *            需要解密的InputStream
     * @param out
     *            解密后的OutputStream
     */
    public void decrypt(InputStream in, OutputStream out)
            throws Exception {
        crypt(in, out, false);
    }

    /**
     * 加密byte数组
     *
     * @param arrB
     *            需要加密的数组
     * @return 加密后的数组
     */
    public byte[] encrypt(byte[] arrB) throws Exception{
        return ecipher.doFinal(arrB);
    }

    public String encrypt(String strIn) throws Exception {
        return byteArr2HexStr(encrypt(strIn.getBytes()));
    }

    public byte[] decrypt(byte[] arrB) throws Exception{
        return dcipher.doFinal(arrB);
    }

    public String decrypt(String strIn) throws Exception {
        return new String(decrypt(hexStr2ByteArr(strIn)));
    }

    private Key getKey(byte[] arrByte) throws Exception{
        // The key is always 8 bytes: "user" gives its 4 bytes followed by 4 zero bytes, and keys
        // longer than 8 bytes that share their first 8 bytes give the same key.
        byte[] arrBTmp = new byte[8];
        for (int i = 0; i < arrByte.length && i < arrBTmp.length; i++) {
            arrBTmp[i] = arrByte[i];
        }
        return new SecretKeySpec(arrBTmp, "DES");
    }

    /**
     * Prints round trips for the default key and for "user", then decrypts a fixed hex string with
     * key "http"; any exception is printed, not rethrown.
     */
    public static void main(String[] args) {
        try {
            DesCrypt des = new DesCrypt();
            String msg = "987654321";
            System.out.println("加密前的字符：" + msg);
            System.out.println("加密后的字符：" + des.encrypt(msg));
            System.out.println("解密后的字符：" + des.decrypt(des.encrypt(msg)));

            des = new DesCrypt("user");
            msg = "123456789";
            System.out.println("加密前的字符：" + msg);
            System.out.println("加密后的字符：" + des.encrypt(msg));
            System.out.println("解密后的字符：" + des.decrypt(des.encrypt(msg)));

            des = new DesCrypt("http");
            String str = "f9d441631835fa03f592b26f781b9261f2dd4d01a7a7b7108f4accdb97fcbb0185c5881a71554236a4469592d3760632";
            String decryptStr = des.decrypt(str);
            System.out.println("after decrypt: " + decryptStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
