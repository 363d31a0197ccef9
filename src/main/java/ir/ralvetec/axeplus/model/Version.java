package ir.ralvetec.axeplus.model;

/**
 * Installed version codes up to lastExpiredVersion must update from lastVersionLink.
 */
public class Version {
    public int lastExpiredVersion;
    public String lastVersionLink;
}
