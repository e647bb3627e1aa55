/*
 * AES helpers used to encrypt and decrypt FAD payloads, plus SHA-256 hashing and tar-then-encrypt
 * packaging. Key and IV strings become UTF-8 bytes, so their byte lengths must suit AES: a 16, 24
 * or 32 byte key, and a 16 byte IV for CBC. Failures are mostly logged at debug level and returned
 * as an empty Optional or empty array rather than thrown, and callers test for that emptiness.
 * decrypt tries hex, then Base64, then raw input in turn, and the first that decrypts wins.
 * cryptTarFad chains TarManager output into the hex CBC encrypt.
 */
package fenlatra;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import fenlatra.dto.ContractDataDto;

import javaslang.control.Try;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CryptManager {
  private static final Logger log = LogManager.getLogger(CryptManager.class);

  /**
   * Encrypt the bytes of the file passed by parameters
   * and returns it in Hex format
   */
  public static Optional<byte[]> encrypt(final byte[] fileByteArr, final String key, final String iv) {
    final byte[] encryptFile = baseEncrypt(fileByteArr, key, iv, Cipher.ENCRYPT_MODE);

    // An empty array is how baseEncrypt reports failure. PKCS5 padding always adds at least one
    // block, so a successful encryption is never empty; even empty input yields 16 bytes.
    if (encryptFile.length == 0) {
      return Optional.empty();
    }

    // Hex encoding doubles the size: 48 cipher bytes become 96 ASCII hex characters, returned as
    // bytes.
    return Optional.of(new String(Hex.encodeHex(encryptFile)).getBytes());
  }

  public static Optional<byte[]> simpleEncrypt(final byte[] fileByteArr, final String key, final String iv) {
    final byte[] encryptFile = baseEncrypt(fileByteArr, key, iv, Cipher.ENCRYPT_MODE);

    if (encryptFile.length == 0) {
      return Optional.empty();
    }

    return Optional.of(encryptFile);
  }

  /**
   * Shared by CBC encryption and decryption; encryptMode selects the direction. For example, a 16
   * character ASCII key gives AES-128. An IV that is not 16 bytes raises
   * InvalidAlgorithmParameterException, which is logged, and the result is an empty array.
   */
  private static byte[] baseEncrypt(final byte[] fileByteArr, final String key, final String iv, final int encryptMode) {
    try {
      final SecretKey secret = getSecretKey(key);
      final IvParameterSpec ivParameterSpec = getIvParameterSpec(iv);
      final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(encryptMode, secret, ivParameterSpec);

      // encrypt bytes of the file
      return cipher.doFinal(fileByteArr);

    } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException
    | InvalidAlgorithmParameterException | IllegalBlockSizeException
    | BadPaddingException | UnsupportedEncodingException e) {
      // We clean null character `\0` from the exception message
      log.debug(ExceptionUtils.getStackTrace(e).replace("\0", "0X00"));
    }

    return new byte[0];
  }

  /**
   * Encrypt the bytes of the file passed by parameters
   * and returns it in Hex format
   */
  public static Optional<byte[]> encrypt(final byte[] fileByteArr, final String key) {
    try {
      final SecretKey secret = getSecretKey(key);
      final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, secret);

      // encrypt bytes of the file
      final byte[] encryptFile = cipher.doFinal(fileByteArr);
      final byte[] encryptFileBytes = new String(Hex.encodeHex(encryptFile)).getBytes();
      return Optional.of(encryptFileBytes);

    } catch (final NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException
        | BadPaddingException | java.io.UnsupportedEncodingException e) {
      // We clean null character `\0` from the exception message
      log.debug(ExceptionUtils.getStackTrace(e).replace("\0", "0X00"));
    }
    return Optional.empty();
  }

  /**
   * Decrypt the bytes of the file passed by parameters
   * and returns it the correct array of bytes
   */
  public static Optional<byte[]> hexDecrypt(final byte[] encrypt, final String key, final String iv) {
    Optional<byte[]> data = Optional.empty();

    try {
      // Odd length or non-hex characters throw DecoderException, caught below, so the result is
      // empty and decrypt moves on to Base64.
      final byte[] decodeHex = Hex.decodeHex(new String(encrypt).toCharArray());
      if (decodeHex.length == 0) {
        return Optional.empty();
      }

      final byte[] decrypted = baseEncrypt(decodeHex, key, iv, Cipher.DECRYPT_MODE);
      // In decrypt mode, a valid ciphertext of empty plaintext also gives a zero-length array, so
      // it is reported as empty here.
      if (decrypted.length == 0) {
        return Optional.empty();
      }

      // Convert back to byte-array
      final String hex = DatatypeConverter.printHexBinary(decrypted);

      final byte[] decryptedFileBytes = Hex.decodeHex(hex.toCharArray());
      if (decryptedFileBytes.length == 0) {
        return Optional.empty();
      }

      data = Optional.of(decryptedFileBytes);

    } catch (final Exception ig) {
      // Esperado, es para seguir probando
    }
    return data;
  }

  public static Optional<byte[]> b64Decrypt(final byte[] encrypt, final String key, final String iv) {
    Optional<byte[]> data = Optional.empty();

    try {
      // Invalid Base64 throws IllegalArgumentException, which the catch below turns into an empty
      // result.
      byte[] decodeBase64 = Base64.getDecoder().decode(encrypt);
      if (decodeBase64.length == 0) {
        return Optional.empty();
      }

      final byte[] decrypted = baseEncrypt(decodeBase64, key, iv, Cipher.DECRYPT_MODE);
      if (decrypted.length == 0) {
        return Optional.empty();
      }

      // Convert back to byte-array
      final String hex = DatatypeConverter.printHexBinary(decrypted);

      final byte[] decryptedFileBytes = Hex.decodeHex(hex.toCharArray());
      if (decryptedFileBytes.length == 0) {
        return Optional.empty();
      }

      data = Optional.of(decryptedFileBytes);

    } catch (final Exception ig) {
      // Esperado, es para seguir probando
    }
    return data;
  }

  /**
   * Decrypt the bytes of the file passed by parameters
   * and returns it the correct array of bytes
   */
  public static Optional<byte[]> decrypt(final byte[] encrypt, final String key, final String iv) {
    // Null and empty input are rejected before any decoding is tried.
    if (Objects.isNull(encrypt)) {
      return Optional.empty();
    }

    if (encrypt.length == 0) {
      return Optional.empty();
    }

    // Hex encoded
    Optional<byte[]> fadOneTmp = CryptManager.hexDecrypt(encrypt, key, iv);
    if (fadOneTmp.isPresent()) {
      return fadOneTmp;
    }

    // Base64 encoded
    fadOneTmp = Try.of(() -> b64Decrypt(encrypt, key, iv)).getOrElse(Optional.empty());
    if (fadOneTmp.isPresent()) {
      return fadOneTmp;
    }

    // Raw bytes
    fadOneTmp = simpleDecrypt(encrypt, key, iv);
    if (fadOneTmp.isPresent()) {
      return fadOneTmp;
    }

    // Reached only when all three attempts failed, so this is empty.
    return fadOneTmp;
  }

  public static Optional<byte[]> simpleDecrypt(byte[] encrypt, String key, String iv) {
    Optional<byte[]> data = Optional.empty();

    try {
      final byte[] decrypted = baseEncrypt(encrypt, key, iv, Cipher.DECRYPT_MODE);
      if (decrypted.length == 0) {
        return Optional.empty();
      }

      data = Optional.of(decrypted);

    } catch (final Exception ig) {
      // Esperado, es para seguir probando
    }
    
    return data;
  }

  /**
   * Decrypt the bytes of the file passed by parameters
   * and returns it the correct array of bytes
   */
  public static Optional<byte[]> decrypt(final byte[] encrypt, final String key) {
    // ECB counterpart of hexDecrypt. It has no fallback encodings, and a non-hex input ends in the
    // catch with an empty result.
    try {
      final byte[] decodeHex = Hex.decodeHex(new String(encrypt).toCharArray());
      final SecretKey secret = getSecretKey(key);
      final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, secret);
      final byte[] decrypted = cipher.doFinal(decodeHex);
      // Convert back to byte-array
      final String hex = DatatypeConverter.printHexBinary(decrypted);

      final byte[] decryptedFileBytes = Hex.decodeHex(hex.toCharArray());
      return Optional.of(decryptedFileBytes);

    } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException
        | BadPaddingException | java.io.UnsupportedEncodingException | DecoderException ignored) {

      // We clean null character `\0` from the exception message
      log.debug(ExceptionUtils.getStackTrace(ignored).replace("\0", "0X00"));
      return Optional.empty();
    }
  }

  /**
   * get Iv By Specs
   */
  private static IvParameterSpec getIvParameterSpec(final String iv) throws UnsupportedEncodingException {
    // Characters outside ASCII take several UTF-8 bytes, so a 16 character IV can exceed 16 bytes
    // and fail cipher init.
    final byte[] ivBytes = iv.getBytes("UTF-8");
    return new IvParameterSpec(ivBytes);
  }

  /**
   * Get decode key
   */
  private static SecretKey getSecretKey(final String key) throws UnsupportedEncodingException {
    // The key length is checked only at cipher init. A byte length other than 16, 24 or 32 causes
    // InvalidKeyException there.
    final byte[] keyBytes = key.getBytes("UTF-8");
    return new SecretKeySpec(keyBytes, "AES");
  }

  /**
   * Get sha256 bytes from File bytes
   *
   * @param fileByteArr file bytes
   */
  public static Optional<byte[]> getSha256(final byte[] fileByteArr) {
    try {
      // SHA-256 always yields a 32 byte digest.
      final MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(fileByteArr);
      final byte[] digest = md.digest();
      return Optional.of(digest);

    } catch (final NoSuchAlgorithmException e) {
      return Optional.empty();
    }
  }

  public static Optional<String> getSha256AsString(byte[] fileByteArr) {
    try {
      final MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(fileByteArr);
      final byte[] digest = md.digest();
      // The 32 byte digest becomes 64 lowercase hex characters.
      return Optional.of(Hex.encodeHexString(digest));
    } catch (NoSuchAlgorithmException ignored) {
      // We clean null character `\0` from the exception message
      ExceptionUtils.getStackTrace(ignored).replace("\0", "0X00");
      return Optional.empty();
    }
  }

  /**
   * Hash the file bytes with SHA-256 and encrypt the hash
   */
  public static byte[] hashFile(final String key, final String vector, final byte[] fadTarCrypt) {
    // If hashing failed, the empty string decodes to an empty array. That array still encrypts to
    // one padding block.
    final String hash = getSha256AsString(fadTarCrypt).orElseGet(String::new);

    final byte[] hashBytes = Try.of(() -> Hex.decodeHex(hash.toCharArray()))
        .onFailure(log::throwing)
        .getOrElse(new byte[0]);

    // A 32 byte digest plus a 16 byte padding block gives 48 cipher bytes, returned as 96 hex
    // characters. If encryption fails, the result is an empty array.
    return encrypt(hashBytes, key, vector).orElse(new byte[0]);
  }

  /**
   * GCM output is the ciphertext followed by a 16 byte authentication tag, so 10 input bytes give
   * 26.
   */
  public static Optional<byte[]> gmcEncrypt(byte[] fadTar, String key, String vector) {
    byte[] bytes = baseGcmEncrypt(fadTar, key, vector, Cipher.ENCRYPT_MODE);
    return bytes.length == 0 ? Optional.empty() : Optional.of(bytes);
  }

  public static Optional<byte[]> gmcDeEncrypt(byte[] fadTar, String key, String vector) {
    // In decrypt mode a wrong key, IV or altered data fails the tag check. AEADBadTagException is
    // a BadPaddingException, so it is logged and an empty Optional comes back.
    byte[] bytes = baseGcmEncrypt(fadTar, key, vector, Cipher.DECRYPT_MODE);
    return bytes.length == 0 ? Optional.empty() : Optional.of(bytes);
  }

  private static byte[] baseGcmEncrypt(final byte[] fileByteArr, final String key, final String iv, final int encryptMode) {
    try {
      final SecretKey secret = getSecretKey(key);
      final GCMParameterSpec gcmParameterSpec = getGcmParameterSpec(iv);

      final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(encryptMode, secret, gcmParameterSpec);

      // encrypt bytes of the file
      return cipher.doFinal(fileByteArr);

    } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException
    | InvalidAlgorithmParameterException | IllegalBlockSizeException
    | BadPaddingException | UnsupportedEncodingException e) {
      // We clean null character `\0` from the exception message
      log.debug(ExceptionUtils.getStackTrace(e).replace("\0", "0X00"));
    }

    return new byte[0];
  }

  private static GCMParameterSpec getGcmParameterSpec(String iv) throws UnsupportedEncodingException {
    byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
    // 128 is the tag length in bits. Unlike CBC, the GCM IV length is not fixed at 16 bytes.
    return new GCMParameterSpec(128, ivBytes);
  }

  /**
   * Produces the hex CBC ciphertext of the tar built from mapFadFile. A failure at either step
   * throws GenericFadException naming the contract, instead of returning empty.
   */
  public static byte[] cryptTarFad(String key, String vector, ContractDataDto contractDataDto, Map<String, byte[]>  mapFadFile) throws GenericFadException {
    // Tar the file
    final Optional<byte[]> fadTar = TarManager.tarFile(contractDataDto.getIdRequisition(), mapFadFile);
    final byte[] tar = fadTar.orElseThrow(() -> {
      final String message = "no logramos empaquetar el archivo " + contractDataDto.getContractName();
      return new GenericFadException(message);
    });

    // Encrypt the tar
    final Optional<byte[]> fadTarCrypt = encrypt(tar, key, vector);
    final byte[] tarCrypt = fadTarCrypt.orElseThrow(() -> {
      final String message = "no logramos encriptar el archivo " + contractDataDto.getContractName();
      return new GenericFadException(message);
    });
    return tarCrypt;
  }
}
