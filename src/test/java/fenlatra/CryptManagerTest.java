/*
 * Round-trip tests for CryptManager's helpers: encryption with a key and vector in raw, hex and
 * Base64 form, encryption with a key alone, the gmc pair, SHA-256 digests and cryptTarFad. Every
 * helper called here returns an Optional except hashFile and cryptTarFad, so a failure shows up as
 * an empty result. cryptTarFad instead throws GenericFadException.
 */
package fenlatra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fenlatra.dto.ContractDataDto;

import java.util.Base64;
import java.util.Collections;

import org.apache.commons.codec.binary.Hex;
import org.junit.jupiter.api.Test;

class CryptManagerTest {
  static final String KEY = "0123456789abcdef";
  static final String VECTOR = "fedcba9876543210";
  static final byte[] DATA = "the contract bytes".getBytes();

  @Test
  void cbcWithKeyAndVectorRoundTripsInEveryForm() {
    byte[] raw = CryptManager.simpleEncrypt(DATA, KEY, VECTOR).get();
    byte[] hex = CryptManager.encrypt(DATA, KEY, VECTOR).get();
    // The hex form from encrypt equals the hex of the raw bytes from simpleEncrypt, so both
    // produce the same ciphertext for the same key and vector.
    assertEquals(Hex.encodeHexString(raw), new String(hex));
    byte[] b64 = Base64.getEncoder().encode(raw);

    // decrypt accepts hex, Base64 or raw input alike, while hexDecrypt, b64Decrypt and
    // simpleDecrypt each take only their own form.
    assertArrayEquals(DATA, CryptManager.decrypt(hex, KEY, VECTOR).get());
    assertArrayEquals(DATA, CryptManager.decrypt(b64, KEY, VECTOR).get());
    assertArrayEquals(DATA, CryptManager.decrypt(raw, KEY, VECTOR).get());
    assertArrayEquals(DATA, CryptManager.hexDecrypt(hex, KEY, VECTOR).get());
    assertArrayEquals(DATA, CryptManager.b64Decrypt(b64, KEY, VECTOR).get());
    assertArrayEquals(DATA, CryptManager.simpleDecrypt(raw, KEY, VECTOR).get());
    // Using the vector as the key must give an empty Optional, not an exception.
    assertFalse(CryptManager.decrypt(hex, VECTOR, VECTOR).isPresent());
  }

  @Test
  void keyAloneRoundTrips() {
    assertArrayEquals(DATA, CryptManager.decrypt(CryptManager.encrypt(DATA, KEY).get(), KEY).get());
  }

  @Test
  void gcmRoundTripsAndRefusesChangedData() {
    byte[] encrypted = CryptManager.gmcEncrypt(DATA, KEY, VECTOR).get();
    assertArrayEquals(DATA, CryptManager.gmcDeEncrypt(encrypted, KEY, VECTOR).get());
    // Flipping one bit in the first byte must make gmcDeEncrypt return empty instead of altered
    // bytes.
    encrypted[0] ^= 1;
    assertFalse(CryptManager.gmcDeEncrypt(encrypted, KEY, VECTOR).isPresent());
  }

  @Test
  void sha256AndHashFile() throws Exception {
    String digest = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
    // The string form and the hex of the byte form must give the same digest for "abc".
    assertEquals(digest, CryptManager.getSha256AsString("abc".getBytes()).get());
    assertEquals(digest, Hex.encodeHexString(CryptManager.getSha256("abc".getBytes()).get()));
    byte[] hashed = CryptManager.hashFile(KEY, VECTOR, "abc".getBytes());
    // hashFile encrypts the digest bytes with the given key and vector, so decrypt with the same
    // pair restores them.
    assertEquals(digest, Hex.encodeHexString(CryptManager.decrypt(hashed, KEY, VECTOR).get()));
  }

  @Test
  void cryptTarFadFailsWithoutFilesOrWithABadKey() {
    ContractDataDto contract = new ContractDataDto();
    contract.setIdRequisition("R1");
    contract.setContractName("contract");
    // An empty file map and a five-character key both end in GenericFadException.
    assertThrows(GenericFadException.class,
        () -> CryptManager.cryptTarFad(KEY, VECTOR, contract, Collections.emptyMap()));
    assertThrows(GenericFadException.class,
        () -> CryptManager.cryptTarFad("short", VECTOR, contract, Collections.singletonMap("a", DATA)));
  }
}
