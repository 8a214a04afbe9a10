/*
 * Background job that makes an RSA key pair, keeps the private key AES-encrypted and encoded in
 * Main.encryptedPrivateKey and the encoded public key in Main.publicKeyChars; done then fills both
 * public key text fields.
 */
package ro.alvoto.pemdesk;

import java.security.KeyPair;

final class KeyPairGenWorker extends MainWorker
{
    final Main main;

    KeyPairGenWorker(Main main, Main main1)
    {
        super(main);
        this.main = main1;
    }

    @Override
    public final Void compute()
    {
        main.showProgress(Main.messages.getString("cMsgMesajWorkerGenKey"));
        KeyPair keyPair = main.crypto.generateRsaKeyPair();
        byte[] privateKeyBytes = keyPair.getPrivate().getEncoded();
        // Encrypted with Main.privateKeyIv and Main.privateKeyAesKey, so only the encrypted form
        // is stored in Main.
        privateKeyBytes = main.crypto.encryptAes(privateKeyBytes, Main.privateKeyIv, Main.privateKeyAesKey);
        Main.encryptedPrivateKey = KeyCodec.encode(privateKeyBytes);
        // Slot 0 marks the private key as ready, slot 1 the public key.
        Main.keyPartsReady[0] = true;
        byte[] publicKey = keyPair.getPublic().getEncoded();
        Main.publicKeyChars = KeyCodec.encode(publicKey);
        main.publicKeyPreview.setText(Main.formatKeyText(String.valueOf(Main.publicKeyChars)));
        Main.keyPartsReady[1] = true;
        return null;
    }

    @Override
    public final void done()
    {
        if (Main.progressDialog.isShowing())
            Main.progressDialog.dispose();
        main.publicKeyText.setText(Main.keyToText(Main.publicKeyChars));
        main.exportPublicKeyText.setText(Main.keyToText(Main.publicKeyChars));
    }
}
