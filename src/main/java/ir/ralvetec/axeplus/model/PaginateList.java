package ir.ralvetec.axeplus.model;

import java.util.List;

public class PaginateList<T> {
    public int currentPage;
    public List<T> data;
}
