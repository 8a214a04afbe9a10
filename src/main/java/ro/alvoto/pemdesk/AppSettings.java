/*
 * One shared, mutable store of application state: entry lists, selection indices, counters, flags,
 * label texts and key material. getInstance builds it on the first call and returns that same
 * object afterwards, so every caller reads and writes the same fields.
 */
package ro.alvoto.pemdesk;

import java.util.ArrayList;

import javax.crypto.SecretKey;

public final class AppSettings
{
    private static AppSettings instance = null;
    boolean cancelCheckBox;
    int tabIndex;
    ArrayList siteItems;
    ArrayList identityItems;
    ArrayList entryTexts;
    ArrayList latestItems;
    int objectCounter;
    int extraCounter;
    boolean extraFlag;
    int siteIndex;
    int identityIndex;
    int permutationIndex;
    String labels[];
    byte keyBytes[];
    int pkcs12TimerCount;
    int thirdIndex;
    boolean hasMouseListener;
    int fileDialogTimer;
    int latestIndex;
    int groupIndex;
    ArrayList groupItems;
    SecretKey secretKey;
    boolean activeFlag;
    /**
     * The Caps Lock state from before a password field took focus, restored when it loses focus.
     */
    boolean capsLockState;
    /**
     * Caret positions of the message areas, kept while they are out of focus.
     */
    int dataCaretPosition;
    int cryptCaretPosition;

    /**
     * Every list starts empty except groupItems, which stays null like secretKey and keyBytes;
     * labels gets six null slots and activeFlag starts true.
     */
    private AppSettings()
    {
        cancelCheckBox = false;
        tabIndex = 0;
        siteItems = new ArrayList();
        identityItems = new ArrayList();
        entryTexts = new ArrayList();
        latestItems = new ArrayList();
        objectCounter = 0;
        extraCounter = 0;
        extraFlag = false;
        siteIndex = 0;
        identityIndex = 0;
        permutationIndex = 0;
        labels = new String[6];
        pkcs12TimerCount = 0;
        thirdIndex = 0;
        hasMouseListener = false;
        fileDialogTimer = 0;
        latestIndex = 0;
        groupIndex = 0;
        groupItems = null;
        secretKey = null;
        activeFlag = true;
    }

    public static AppSettings getInstance()
    {
        if (instance == null)
            instance = new AppSettings();
        return instance;
    }

    /**
     * Stores a clone, so later writes to the caller's array do not change the stored labels; a
     * null argument throws NullPointerException.
     */
    public final void setLabels(String labels[])
    {
        this.labels = labels.clone();
    }
}
