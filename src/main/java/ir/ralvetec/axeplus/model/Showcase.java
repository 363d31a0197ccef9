package ir.ralvetec.axeplus.model;

import java.util.List;

public class Showcase {
    public String title;
    public List<File> files;
}
