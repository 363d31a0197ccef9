package ir.ralvetec.axeplus.model;

import java.util.List;

/**
 * A file of the store. fileType is one of "cad", "plan", "sketch" and "3dplan"; picture is a path
 * joined to R.string.domain.
 */
public class File {
    public String fileCode;
    public String title;
    public String property;
    public String description;
    public int price;
    public String picture;
    public Picture[] pictures;
    public String fileType;
    public int likes;
    public int comments;
    public List<Comment> comment;
    public UserAction userAction;
    public Details details;

    /**
     * What the signed-in user has done with the file.
     */
    public static class UserAction {
        public boolean bought;
        public boolean liked;
        public boolean marked;
        public boolean commented;
    }

    public static class Details {
        public CadDetails cadDetails;
        public PlanDetails planDetails;
    }
}
