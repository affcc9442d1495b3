package net;

/**
 * One sound pack of the store's catalogue; installed and purchased are set by the store screen
 * from the sound library and the pack list.
 */
public class SoundPack {
    /**
     * id alone builds the file, cover and preview URLs.
     */
    public int id;
    public String fileName;
    public String name;
    public String genre;
    public String description;
    public int price;
    /**
     * listPacks never sets these, so both stay false until the store screen sets them.
     */
    public boolean installed;
    public boolean purchased;
}
