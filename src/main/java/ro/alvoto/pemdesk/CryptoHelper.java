/*
 * Static helpers for the application's cryptography: AES encryption of byte arrays, files and
 * streams, password-based AES key derivation, RSA encryption with OAEP padding, RSA signing and
 * verification, and hex and UTF-8 conversions. AES methods take their key and IV as arguments,
 * while the RSA private-key operations rebuild the key on each call by AES-decrypting
 * Main.encryptedPrivateKey, and verification rebuilds the public key from Main.publicKeyChars.
 * Algorithm names, sizes and iteration counts sit in shared static fields, so changing one changes
 * every method that reads it, and data produced under the old value will no longer match. Failures
 * are caught inside the methods, mostly reported through Main.showMessage, and turned into a null
 * or false result, so callers have to check return values instead of expecting exceptions.
 */
package ro.alvoto.pemdesk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** 
 * CryptoHelper - Clasa utilitara pentru operatii criptografice
 * Executa operatiile de criptare simetrica si asimetrica folosite de aplicatie
 */

public final class CryptoHelper { //clasa finala

    /**
     * Created and initialised on the first generateAesKey call, then reused by every later call,
     * so all AES keys come from one generator.
     */
    protected static KeyGenerator cachedKeyGenerator = null;

    // PBE | algoritmi SHA==Secure Hash Algorithm | AES=Advanced Encryption Standard 
    protected static String pbeAlgorithm = "PBEWithSHA256And256BitAES-CBC-BC";
    /**
     * Key length in bits shared by the PBE derivations and by the AES KeyGenerator; 256 bits gives
     * a 32-byte AES key.
     */
    protected static int keyBits = 256; 
    protected static int pbeIterations = 10000; //numar cicluri generare PBE
    /**
     * Read only by hashFields; SHA-256 yields 32 bytes, of which hashFields keeps 30.
     */
    protected static String digestAlgorithm = "SHA-256";
    protected static String keyAlgorithm = "AES"; 
    /**
     * CBC with PKCS5 padding: every AES method needs a 16-byte IV, and the output is always padded
     * up to a whole number of 16-byte blocks.
     */
    protected static String aesTransformation = "AES/CBC/PKCS5Padding"; 

    // RSA   
    protected static String rsaAlgorithm = "RSA"; 
    /**
     * Used only when generating new pairs; encryptRsa and the signing methods work with whatever
     * key size they are handed.
     */
    protected static int rsaKeySize = 4096; 
    /**
     * OAEP with SHA-256 limits each RSA call to one short block; for a 4096-bit key that is 512 -
     * 2*32 - 2 = 446 bytes of plaintext and 512 bytes of ciphertext.
     */
    protected static String rsaTransformation = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"; 
    protected static String providerName = "BC"; //nume provider securitate: org.bouncycastle.jce.provider.BouncyCastleProvider  

    // Semnatura Digitala
    protected static String signatureAlgorithm = "SHA256withRSA";

    // parametru de criptare, completat caracter cu caracter in initParamCrypt
    protected static String versionPrefix = "02"; // 2 cifre
    /**
     * Always 16 slots; initParamCrypt overwrites every slot, so earlier content does not survive a
     * call to it.
     */
    protected static char[] paramCrypt = new char[16]; // vector 16 elemente char
    
    // numar octeti in IV (initialization vector)
    protected static int ivSize = 16; 

    // Functionalitate AES                         
    protected static byte[] randomBytes(int size) {  //genereaza octeti aleatori

    	// The generator is created fresh on each call; the caller chooses how many bytes, unlike
    	// generateIv, which always returns ivSize bytes.
    	SecureRandom r = null;
    	try {
    		r = SecureRandom.getInstance("SHA1PRNG");
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	byte[] iv = new byte[size]; 
    	r.nextBytes(iv); 
    	return iv; 
    }

    /**
     * Resets each of the 16 positions to the digit character '0', one assignment per index.
     */
    protected static void initParamCrypt() { //completeaza vectorul paramCrypt
    	paramCrypt[0]='0';
    	paramCrypt[1]='0';
    	paramCrypt[2]='0';
    	paramCrypt[3]='0';
    	paramCrypt[4]='0';
    	paramCrypt[5]='0';
    	paramCrypt[6]='0';
    	paramCrypt[7]='0';
    	paramCrypt[8]='0';
    	paramCrypt[9]='0';
    	paramCrypt[10]='0';
    	paramCrypt[11]='0';
    	paramCrypt[12]='0';
    	paramCrypt[13]='0';
    	paramCrypt[14]='0';
    	paramCrypt[15]='0';
    }

    /**
     * Uses the decimal form, so 42 gives {'4','2'} and -7 gives {'-','7'}.
     */
    protected static char[] intToChars(int i) { //cifrele numarului ca sir de caractere
    	return String.valueOf(i).toCharArray();
    }

    /**
     * Returns null if the encoding is unavailable, after reporting it.
     */
    protected static byte[] toUtf8Bytes(String s) { //Mesaj UTF-8 in Octeti (buffer)
    	byte[] byttArray = null;
    	try {
    		byttArray = s.getBytes("UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		Main.showMessage(false, "mesajUTF8CharErr"); 
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	return byttArray;		
    }

    /**
     * Returns null if the encoding is unavailable; malformed byte sequences are replaced rather
     * than rejected by this String constructor.
     */
    protected static String fromUtf8Bytes(byte[] b) { //octeti UTF-8 in mesaj
    	String retval = null;
    	try {
    		retval = new String(b, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		Main.showMessage(false, "mesajUTF8CharErr"); 
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	return retval;		
    }

    /**
     * Encodes straight from the char array without building a String; a fresh encoder is made per
     * call because CharsetEncoder instances keep state.
     */
    protected static byte[] charsToUtf8Bytes(char[] cx) { //char in octet UTF-8
    	CharsetEncoder chsEnc = Charset.forName("UTF-8").newEncoder();
    	CharBuffer charBufffer = CharBuffer.wrap(cx);
    	ByteBuffer byteBuffer = null;
    	try {
    		byteBuffer = chsEnc.encode(charBufffer);
    	} catch (CharacterCodingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}		
    	// Copy of the data from the ByteBuffer array
    	return Arrays.copyOfRange(byteBuffer.array(),0,byteBuffer.limit());
    }

    /**
     * A new decoder reports malformed input instead of replacing it, so invalid UTF-8 makes this
     * method return null.
     */
    protected static char[] utf8BytesToChars(byte[] bx) { //octeti UTF-8 in char
    	CharsetDecoder chsDec = Charset.forName("UTF-8").newDecoder();
    	CharBuffer charBuffer = null;
    	try {
    		charBuffer = chsDec.decode(ByteBuffer.wrap(bx));
    	} catch (CharacterCodingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    		return null;
    	}
    	// Copies char by char into an array of exactly the decoded length, so the result carries
    	// no unused buffer capacity.
    	char[] charArray = new char[charBuffer.length()];
    	for(int i=0; i< charBuffer.length(); i++)
    	{
    	    charArray[i] = charBuffer.get(i);
    	}

    	return charArray;
    }

    /**
     * Result holds all of a followed by all of b, e.g. {'a'} and {'b','c'} give {'a','b','c'};
     * neither argument may be null.
     */
    protected static char[] concatChars(char[] a, char[] b) { //concatenari siruri char
    	char[] c = new char[a.length + b.length];

    	System.arraycopy(a, 0, c, 0, a.length);
    	System.arraycopy(b, 0, c, a.length, b.length);

    	return c;
    }

    /**
     * Computes the full digest of bx and keeps only its first rl bytes; rl must not exceed the
     * digest length (20 for SHA-1, 32 for SHA-256) or the copy loop throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static byte[] truncatedHash(byte[] bx, int rl, String algo) //hash trunchiat la rl octeti
    { 
    	// bx= byte[](char[]) cu date | rl= dim hash | algo=tip algoritm

    	MessageDigest hlpr = null;
    	try {
    		hlpr = MessageDigest.getInstance(algo);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	hlpr.update(bx);
    	byte[] s = hlpr.digest();
    	byte[] st = new byte[rl];

    	for (int i = 0; i < rl; i++)
    		st[i] = s[i];

    	return st;
    }

    /**
     * Stretches the password with pbeIterations rounds into a keyBits-long secret; the same
     * password and salt always produce the same key.
     */
    private static SecretKey derivePbeKey( char[] password, byte[] salt) { //Cheie PBE AES

    	SecretKey st = null;

    	PBEKeySpec pbeKeySpec = new PBEKeySpec(password, salt, pbeIterations, keyBits);
    	SecretKeyFactory keyFactory = null;
    	try {
    		keyFactory = SecretKeyFactory.getInstance(pbeAlgorithm);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	try {
    		st = keyFactory.generateSecret(pbeKeySpec);
    	} catch (InvalidKeySpecException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	// The factory's key is rewrapped as a plain AES SecretKeySpec so Cipher instances for
    	// aesTransformation accept it.
    	return new SecretKeySpec(st.getEncoded(), keyAlgorithm);
    }

    /**
     * Same derivation as derivePbeKey but with a caller-chosen round count; the count must match
     * on encryption and decryption or the keys differ.
     */
    protected static SecretKey derivePbeKeyWithIterations( char[] password, byte[] salt, int iterations) { //Cheie PBE AES
    
    	SecretKey st = null;

    	PBEKeySpec pbeKeySpec = new PBEKeySpec(password, salt, iterations, keyBits);
    	SecretKeyFactory keyFactory = null;
    	try {
    		keyFactory = SecretKeyFactory.getInstance(pbeAlgorithm);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	try {
    		st = keyFactory.generateSecret(pbeKeySpec);
    	} catch (InvalidKeySpecException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	return new SecretKeySpec(st.getEncoded(), keyAlgorithm);
    }

    /**
     * The salt is not random: it is the first 16 bytes of the SHA-1 hash of the salt characters,
     * so identical password and salt text always rebuild the same key.
     */
    protected static SecretKey deriveSaltedKey( char[] password, char[] salt) { //Cheia determinata prin PBE, sarea din hash SHA-1
    	return derivePbeKey(password, truncatedHash(charsToUtf8Bytes(salt), 16, "SHA-1"));
    }

    /**
     * Same salt handling as deriveSaltedKey but only 5 PBE rounds, so keys from the two methods
     * never match for the same inputs.
     */
    protected static SecretKey deriveLightKey( char[] encPassword, char[] salt) { //Cheia determinata prin PBE cu 5 iteratii
    	return derivePbeKeyWithIterations(encPassword, truncatedHash(charsToUtf8Bytes(salt), 16, "SHA-1"),5);
    }

    /**
     * Applies the same SHA-1 truncation used for salts to the password itself, giving a
     * deterministic 16-byte value.
     */
    protected static byte[] saltFromPassword(char[] masterPassword) {
    	// primii 16 octeti din hash-ul SHA-1 al parolei
    	return truncatedHash(charsToUtf8Bytes(masterPassword), 16, "SHA-1");
    }

    /**
     * One-shot AES-CBC encryption; a 20-byte input becomes 32 bytes and a 16-byte input also
     * becomes 32, because padding always adds at least one byte.
     */
    protected static byte[] encryptAes( byte[] bx, byte[] ivX, SecretKey rKey) { //Criptare date cu AES

    	byte[] st = null;

    	Cipher cph = null;
    	try {
    		cph = Cipher.getInstance(aesTransformation);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}	
    	try {
    		cph.init(Cipher.ENCRYPT_MODE, rKey, new IvParameterSpec(ivX));
    	} catch (InvalidKeyException e2) {
    		e2.printStackTrace();
    		Main.showMessage(false, e2.getMessage());
    	} catch (InvalidAlgorithmParameterException e1) {
    		e1.printStackTrace();
    		Main.showMessage(false, e1.getMessage());
    	}
    	try {
    		// Returns null if doFinal fails, so callers must check before storing the result.
    		st = cph.doFinal(bx);
    	} catch (IllegalBlockSizeException e) {
    		e.printStackTrace();
    	} catch (BadPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	return st;
    }

    /**
     * Needs the same key and IV used for encryption; a wrong key or IV usually ends in a padding
     * error, which is reported and turns into a null result.
     */
    protected static byte[] decryptAes( byte[] bx, byte[] ivX, SecretKey rKey) { //Decriptare date AES

    	byte[] st = null;

    	Cipher cph = null;
    	try {
    		cph = Cipher.getInstance(aesTransformation);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}	
    	try {
    		cph.init(Cipher.DECRYPT_MODE, rKey, new IvParameterSpec(ivX));
    	} catch (InvalidKeyException e2) {
    		e2.printStackTrace();
    		Main.showMessage(false, e2.getMessage());
    	} catch (InvalidAlgorithmParameterException e1) {
    		e1.printStackTrace();
    		Main.showMessage(false, e1.getMessage());
    	}
    	try {
    		st = cph.doFinal(bx);
    	} catch (IllegalBlockSizeException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (BadPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	return st;
    }

    /**
     * Streams the whole input through AES in 4096-byte chunks and returns false if any setup,
     * read, write or close step fails.
     */
    protected static boolean encryptFile(FileInputStream bsIn, FileOutputStream bsOut, byte[] ivX, SecretKey rKey) { //Criptare flux date
    
    	boolean retval = true;
    	Cipher cph = null;
    	try {
    		cph = Cipher.getInstance(aesTransformation);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    		return false;
    	} catch (NoSuchPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    		return false;
    	}
    	try {
    		cph.init(Cipher.ENCRYPT_MODE, rKey, new IvParameterSpec(ivX));
    	} catch (InvalidKeyException e2) {
    		e2.printStackTrace();
    		return false;
    	} catch (InvalidAlgorithmParameterException e1) {
    		e1.printStackTrace();
    		Main.showMessage(false, e1.getMessage());
    		return false;
    	}
    	// Everything written to bsOut passes through the cipher; nothing reaches it unencrypted.
    	CipherOutputStream cts = new CipherOutputStream(bsOut, cph);

    	int i = 0;
    	byte[] bf = new byte[4096];
    	try {
    		i = bsIn.read(bf);
    	} catch (IOException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    		i = -1;
    		retval = false;
    	}
    	// read returns -1 only at end of stream, and a partial chunk is written with its real
    	// length i, so the last short chunk is not padded with stale buffer bytes.
    	while (i != -1) {
    		try {
    			cts.write(bf, 0, i);
    		} catch (IOException e) {
    			e.printStackTrace();
    			Main.showMessage(false, e.getMessage());
    			retval = false;
    			break;
    		}
    		try {
    			i = bsIn.read(bf);
    		} catch (IOException e) {
    			e.printStackTrace();
    			Main.showMessage(false, e.getMessage());
    			retval = false;
    			break;
    		}
    	}
    	try {
    		cts.flush();
    		// Closing the cipher stream writes the final padded block and also closes bsOut;
    		// skipping it would leave the output one block short and undecryptable.
    		cts.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    		retval = false;
    	}

    	return retval;
    }

    /**
     * Decrypts bsIn chunk by chunk into bsOut; closing the cipher stream at the end also closes
     * bsIn.
     */
    protected static boolean decryptFile(FileInputStream bsIn, FileOutputStream bsOut, byte[] ivX, SecretKey rKey) { //Decriptare flux date
    
    	// Starts false and turns true only after a chunk is written and the next read succeeds, so
    	// input that decrypts to no data at all gives false.
    	boolean retval = false;
    	Cipher cph = null;
    	try {
    		cph = Cipher.getInstance(aesTransformation);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	try {
    		cph.init(Cipher.DECRYPT_MODE, rKey, new IvParameterSpec(ivX));
    	} catch (InvalidKeyException e2) {
    		e2.printStackTrace();
    		Main.showMessage(false, e2.getMessage());
    	} catch (InvalidAlgorithmParameterException e1) {
    		e1.printStackTrace();
    		Main.showMessage(false, e1.getMessage());
    	}
    	CipherInputStream cis = new CipherInputStream(bsIn, cph);

    	int i = 0;
    	byte[] bf = new byte[4096];
    	try {
    		i = cis.read(bf);
    	} catch (IOException e) {
    		e.printStackTrace();
    		retval = false;
    	}
    	while (i != -1) {
    		try {
    			bsOut.write(bf, 0, i);
    		} catch (IOException e) {
    			e.printStackTrace();
    			Main.showMessage(false, e.getMessage());
    			retval = false;
    			break;
    		}
    		try {
    			i = cis.read(bf);
    			retval = true;
    		} catch (IOException e) {
    			e.printStackTrace();
    			retval = false;
    			break;
    		}
    	}
    	try {
    		cis.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	return retval;
    }

    /**
     * Same chunked AES encryption as encryptFile but accepts any InputStream; the input stream is
     * left open for the caller to close.
     */
    protected static boolean encryptStream(InputStream bsIn, FileOutputStream bsOut, byte[] ivX, SecretKey rKey) {
    	//Criptare flux (byteArray) date                                                          

    	Cipher cph = null;
    	try {
    		cph = Cipher.getInstance(aesTransformation);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	try {
    		cph.init(Cipher.ENCRYPT_MODE, rKey, new IvParameterSpec(ivX));
    	} catch (InvalidKeyException e2) {
    		e2.printStackTrace();
    		Main.showMessage(false, e2.getMessage());
    	} catch (InvalidAlgorithmParameterException e1) {
    		e1.printStackTrace();
    		Main.showMessage(false, e1.getMessage());
    	}
    	int i;
    	byte[] bf = new byte[4096];
    	// The try-with-resources close finalises the cipher, emitting the padded last block, and
    	// closes bsOut even when a read or write fails.
    	try (CipherOutputStream cts = new CipherOutputStream(bsOut, cph)) {
    		i = bsIn.read(bf);
    		while (i != -1) {
    			cts.write(bf, 0, i);
    			i = bsIn.read(bf);
    		}
    		cts.flush();
    	} catch (IOException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    		return false;
    	}

    	return true;
    }

    /**
     * Returns the decrypted bytes in memory, or null if a read through the cipher stream fails;
     * bsIn is closed before returning.
     */
    protected static ByteArrayOutputStream decryptFileToMemory(FileInputStream bsIn, byte[] ivX, SecretKey rKey) {
    	//Decriptare flux date in memorie

    	ByteArrayOutputStream bos = null;
    	Cipher cph = null;
    	bos = new ByteArrayOutputStream();

    	try {
    		cph = Cipher.getInstance(aesTransformation);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	try {
    		cph.init(Cipher.DECRYPT_MODE, rKey, new IvParameterSpec(ivX));
    	} catch (InvalidKeyException e2) {
    		e2.printStackTrace();
    		Main.showMessage(false, e2.getMessage());
    	} catch (InvalidAlgorithmParameterException e1) {
    		e1.printStackTrace();
    		Main.showMessage(false, e1.getMessage());
    	}
    	CipherInputStream cis = new CipherInputStream(bsIn, cph);

    	int i = 0;
    	byte[] bf = new byte[4096];
    	try {
    		i = cis.read(bf);
    	} catch (IOException e) {
    		e.printStackTrace();
    		i = -1;
    		bos = null;
    	}
    	// Writes into the in-memory buffer cannot fail, so only the reads are guarded.
    	while (i != -1) {
    		bos.write(bf, 0, i);
    		try {
    			i = cis.read(bf);
    		} catch (IOException e) {
    			e.printStackTrace();
    			bos = null;
    			break;
    		}
    	}
    	try {
    		cis.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}

    	return bos;
    }

    /**
     * Returns ivSize (16) random bytes, one AES block; decryption needs exactly the IV that was
     * used for encryption.
     */
    protected static byte[] generateIv() { //genereaza IV de 16 octeti
    	SecureRandom r = null;
    	try {
    		r = SecureRandom.getInstance("SHA1PRNG");
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	byte[] iv = new byte[ivSize]; 
    	r.nextBytes(iv); 
    	return iv;
    }

    /**
     * Keys are random, not derived, so a key produced here has to be kept to decrypt anything
     * encrypted with it.
     */
    protected static SecretKey generateAesKey() { //creare cheie criptare AES
    	

    	if (cachedKeyGenerator == null) {
    		SecureRandom random = null;
    		try {
    			random = SecureRandom.getInstance("SHA1PRNG");
    			cachedKeyGenerator = KeyGenerator.getInstance(keyAlgorithm);
    		} catch (NoSuchAlgorithmException e) {
    			e.printStackTrace();
    			Main.showMessage(false, e.getMessage());
    		}
    		// Runs only on the first call; later calls reuse the already initialised generator.
    		cachedKeyGenerator.init(keyBits, random); //256 biti cheie generata!
    	}

    	return cachedKeyGenerator.generateKey();
    }

    // Functionalitate RSA

    protected static KeyPair generateRsaKeyPair() { //generare key-par RSA

    	SecureRandom random = null;
    	KeyPairGenerator kpg = null;
    	try {
    		random = SecureRandom.getInstance("SHA1PRNG");
    		kpg = KeyPairGenerator.getInstance(rsaAlgorithm);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}		
    	kpg.initialize(rsaKeySize, random); // 4096 biti cheia RSA e generata!

    	return kpg.generateKeyPair();
    }

    /**
     * Decodes the public key from its character form on each call, then encrypts one OAEP block;
     * input longer than the key allows (446 bytes for a 4096-bit key) raises
     * IllegalBlockSizeException and gives null.
     */
    protected static byte[] encryptRsa(byte[] bx, char[] pubKChar)                      
    { 
    	// criptare date cu RSA folosind cheia publica (pubKChar), returneaza byte[]

    	Cipher cph = null;
    	try {
    		cph = Cipher.getInstance(rsaTransformation, providerName);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchProviderException e) {
    		e.printStackTrace();
    	} 

    	PublicKey pubKey = publicKeyFromChars(pubKChar);

    	try {
    		cph.init(Cipher.ENCRYPT_MODE, pubKey);
    	} catch (InvalidKeyException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	byte[] st = null;
    	try {
    		st = cph.doFinal(bx);
    	} catch (IllegalBlockSizeException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (BadPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}

    	return st;
    }

    /**
     * Rebuilds the private key through loadPrivateKey on every call, so Main's encrypted key
     * fields and its AES key and IV must be set before calling.
     */
    protected static byte[] decryptRsa(byte[] bx)
    { 
    	// decriptare date cu RSA, folosind cheia privata disponibila prin metoda de conversie 
    	// returneaza byte[] (inteles ca fiind un mesaj codificat UTF-8)

    	Cipher cph = null;
    	try {
    		cph = Cipher.getInstance(rsaTransformation, providerName);
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchProviderException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} 
    	PrivateKey privKey = loadPrivateKey();
    	try {
    		cph.init(Cipher.DECRYPT_MODE, privKey);
    	} catch (InvalidKeyException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	byte[] st = null;
    	try {
    		st = cph.doFinal(bx);
    	} catch (IllegalBlockSizeException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (BadPaddingException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	
    	return st;
    }

    /**
     * Turns the characters into bytes with KeyCodec.decode and reads them as an X.509-encoded RSA
     * public key; returns null if the bytes do not form a valid key.
     */
    private static PublicKey publicKeyFromChars(char[] pubKChar) { //metoda pentru generare Cheie Publica
    	byte[] pubK = KeyCodec.decode(pubKChar);
    	PublicKey pbK = null;
    	try {
    		pbK = KeyFactory.getInstance(rsaAlgorithm).generatePublic(new X509EncodedKeySpec(pubK));
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());

    	} catch (InvalidKeySpecException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());

    	}
    	return pbK;
    }

    /**
     * Decodes Main.encryptedPrivateKey with KeyCodec, AES-decrypts it with Main.privateKeyIv and
     * Main.privateKeyAesKey, and parses the result as a PKCS#8 RSA key.
     */
    private static PrivateKey loadPrivateKey() { //metoda pentru generare Cheie Privata

    	// cheia privata PKCS8 este pastrata criptata AES in Main
    	byte[] privK = decryptAes(KeyCodec.decode(Main.encryptedPrivateKey), Main.privateKeyIv, Main.privateKeyAesKey);
    	
    	PrivateKey prK = null;
    	try {
    		// If the AES step failed, decryptAes returned null and this method returns null
    		// instead of trying to parse nothing.
    		if (privK != null)
    			prK = KeyFactory.getInstance(rsaAlgorithm).generatePrivate(new PKCS8EncodedKeySpec(privK));
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (InvalidKeySpecException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	return prK;
    }

    // Functionalitate semnatura
    
    protected static byte[] signFile(File dataFile) { //semnarea fisiere
    	// Signs the whole file with SHA256withRSA, reading it in 1024-byte chunks so large files
    	// are never held in memory; returns null on any error.
    	Signature sig = null;
    	byte[] signatureBytes = null;
    	try {
    		sig = Signature.getInstance(signatureAlgorithm);
    		sig.initSign(loadPrivateKey());
    		try (InputStream is = new FileInputStream(dataFile)) {
    		byte[] bf = new byte[1024];
    		int le;
    		// The loop runs until read returns -1; a zero-length read adds nothing to the
    		// signature, so the result depends only on the file's bytes.
    		while ((le = is.read(bf)) >= 0) {
    			sig.update(bf, 0, le);
    		}
    		}
    		signatureBytes = sig.sign();
    	} catch (InvalidKeyException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (SignatureException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (IOException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}

    	return signatureBytes;
    }

    /**
     * Signs the whole array in one update; errors are only printed, not shown, and leave the
     * result null.
     */
    protected static byte[] signBytes(byte[] bx) { //semnarea octeti

    	Signature sig = null;
    	byte[] signatureBytes = null;
    	try {
    		sig = Signature.getInstance(signatureAlgorithm);
    		sig.initSign(loadPrivateKey());
    		sig.update(bx);
    		signatureBytes = sig.sign();
    	} catch (InvalidKeyException e) {
    		e.printStackTrace();
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	} catch (SignatureException e) {
    		e.printStackTrace();
    	}

    	return signatureBytes;
    }

    /**
     * Streams the file through the verifier in 1024-byte chunks exactly as signFile does, so a
     * signature from signFile verifies only if the file bytes are unchanged.
     */
    protected static boolean verifyFileSignature(byte[] signatureBytes, File dataFile) { //verificare semnatura PubK
    	boolean verified = false;
    	try {
    		Signature sig = null;
    		sig = Signature.getInstance(signatureAlgorithm);
    		sig.initVerify(publicKeyFromChars(Main.publicKeyChars));
    		byte[] bf = new byte[1024];
    		try (InputStream is = new FileInputStream(dataFile)) {
    		int le;
    		while ((le = is.read(bf)) >= 0) {
    			sig.update(bf, 0, le);
    		}
    		}
    		// A malformed signature throws SignatureException, which is caught, so any failure
    		// reads as false rather than an exception.
    		verified = sig.verify(signatureBytes);
    	} catch (InvalidKeyException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (SignatureException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (IOException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	return verified;
    }

    /**
     * In-memory counterpart of verifyFileSignature; dataBuf must hold exactly the bytes that were
     * signed.
     */
    protected static boolean verifySignature(byte[] signatureBytes, byte[] dataBuf) {
    	//verificare semnatura octeti
    	
    	boolean verified = false;
    	Signature sig = null;
    	try {
    		sig = Signature.getInstance(signatureAlgorithm);
    		sig.initVerify(publicKeyFromChars(Main.publicKeyChars));
    		sig.update(dataBuf);
    		verified = sig.verify(signatureBytes);
    	} catch (InvalidKeyException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (SignatureException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		Main.showMessage(false, e.getMessage());
    	}
    	return verified;
    }

    // Metode utilitare
    
    protected static String hashFields(String fieldValue, String appName, int confidentialityLevel) {
    	//hash (digestAlgorithm, primii 30 octeti) al valorilor concatenate, codificat prin KeyCodec
    	
        return String.valueOf(KeyCodec.encode(truncatedHash(toUtf8Bytes(fieldValue.concat(appName).concat(String.valueOf(confidentialityLevel))), 30, digestAlgorithm)));
    }
 
    /**
     * Gives two lowercase digits per byte followed by a space, so {0x0a, 0xff} becomes "0a ff "
     * with a trailing space.
     */
    protected static String toHexSpaced(byte[] ba) { //octeti in hex, separati prin spatiu
    	StringBuilder sb = new StringBuilder();
    	for (int i = 0; i < ba.length; i++) {
    		// Masking with 0xff turns a signed byte into 0..255, and adding 0x100 forces three hex
    		// digits; dropping the first keeps two, e.g. -1 gives 511, "1ff", then "ff", and 10
    		// gives 266, "10a", then "0a".
    		sb.append(Integer.toString((ba[i] & 0xff) + 0x100, 16).substring(1));
    		sb.append(" ");
    	}
    	return sb.toString();
    }
    
    /**
     * Same two-digit encoding as toHexSpaced without separators, so the output is always twice the
     * input length.
     */
    protected static String toHex(byte[] ba) { //octeti in hex
    	StringBuilder sb = new StringBuilder();
    	for (int i = 0; i < ba.length; i++) {
    		sb.append(Integer.toString((ba[i] & 0xff) + 0x100, 16).substring(1));
    	}
    	return sb.toString();
    }
    
}
