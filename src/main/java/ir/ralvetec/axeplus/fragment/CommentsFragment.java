/*
 * Shows a comment list, handed in through newInstance, in a vertical RecyclerView. It makes no
 * network call and has no clickable views.
 */
package ir.ralvetec.axeplus.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.adapter.CommentAdapter;
import ir.ralvetec.axeplus.model.Comment;

import java.util.List;

public class CommentsFragment extends BaseFragment {
    private RecyclerView commentsList;
    private List<Comment> comments;

    public static CommentsFragment newInstance(List<Comment> comments) {
        CommentsFragment fragment = new CommentsFragment();
        // comments is set only here, so setUp needs a fragment created through newInstance to have
        // a list for the adapter.
        fragment.comments = comments;
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        commentsList = view.findViewById(R.id.recycler_comments);
    }

    @Override
    protected void setUp() {
        commentsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every onStart builds a new layout manager and adapter from the same comments list.
        commentsList.setAdapter(new CommentAdapter(getContext(), comments));
    }

    @Override
    protected View[] getClickableViews() {
        return new View[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comments;
    }

    @Override
    protected void refresh() {

    }

    @Override
    public void onClick(View view) {

    }
}
