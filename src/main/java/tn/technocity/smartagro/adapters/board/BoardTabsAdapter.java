/*
 * Builds one tab page per board in the given list, each page a DevicesFragment told which board to
 * show through its arguments, with the board's name as tab title.
 */
package tn.technocity.smartagro.adapters.board;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import tn.technocity.smartagro.fragments.DevicesFragment;
import tn.technocity.smartagro.model.entities.technical.Board;

/**
 * Pager adapter: one page per board, and each page is a DevicesFragment
 * already scoped to that board (via its arguments). Titles come from
 * getPageTitle(position).
 */
public class BoardTabsAdapter extends FragmentStatePagerAdapter {
    private final List<Board> boards;

    public BoardTabsAdapter(@NonNull FragmentManager fm, List<Board> boards) {
        // With this behavior only the page on screen reaches the resumed state; the other pages
        // stop at started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.boards = boards;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new DevicesFragment();
        Bundle args = new Bundle();
        // The page reads the board under ARG_BOARD_UUID and its index under position.
        args.putString("ARG_BOARD_UUID", this.boards.get(position).getUuid());
        args.putInt("position", position);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return boards.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return boards.get(position).getName();
    }
}
