/*
 * Lists the boards of the current user's company, with a progress bar, an empty-state view and a
 * refresh menu item. loadList hides the list and the empty state, shows progress and asks
 * BoardListViewModel for the boards. The boards observer then installs a new BoardAdapter on
 * success or shows the error in a Snackbar. The adapter's reboot callback calls the view model,
 * and the reboot observer either confirms or clears the board's waiting flag and redraws. Live
 * device messages from MessageBus are passed to the adapter so its rows can react.
 */
package tn.technocity.smartagro.ui.board;

import android.os.Bundle;
import dagger.hilt.android.AndroidEntryPoint;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.adapters.board.BoardAdapter;
import tn.technocity.smartagro.model.entities.technical.Board;
import tn.technocity.smartagro.utils.AppContext;
import tn.technocity.smartagro.utils.MessageBus;

@AndroidEntryPoint(Fragment.class)
public class BoardListFragment extends Hilt_BoardListFragment {

    private ProgressBar mLoading;
    private View mEmptyState;
    private RecyclerView mRecyclerView;
    private BoardListViewModel viewModel;
    private BoardAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked, and the refresh item does not
        // appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoading = view.findViewById(R.id.loading);
        mEmptyState = view.findViewById(R.id.emptyState);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Scoped to the fragment, so the view model survives view recreation; the observers use
        // the view lifecycle, so they are removed with the view and not duplicated when it comes
        // back.
        viewModel = new ViewModelProvider(this).get(BoardListViewModel.class);
        viewModel.boards.observe(getViewLifecycleOwner(), listResource -> {
            // After an error, the list and empty state stay hidden as loadList left them, until a
            // later success.
            mLoading.setVisibility(listResource.isLoading() ? View.VISIBLE : View.GONE);
            if (listResource.isSuccess()) {
                initRecyclerView(listResource.data);
            } else if (listResource.isError()) {
                Snackbar.make(requireView(), listResource.message, Snackbar.LENGTH_LONG).show();
            }
        });
        viewModel.rebootResult.observe(getViewLifecycleOwner(), res -> {
            if (res.isSuccess()) {
                Snackbar.make(requireView(), R.string.msg_initializing, Snackbar.LENGTH_SHORT).show();
            } else if (res.isError()) {
                // A failed reboot carries its board, so only that board's waiting flag is cleared,
                // but the whole list is redrawn because its row position is unknown here.
                if (res.data != null) {
                    res.data.setWaitForValue(false);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                Snackbar.make(requireView(), res.message, Snackbar.LENGTH_SHORT).show();
            }
        });
        // Messages that arrive before the first non-empty list creates an adapter are dropped.
        MessageBus.getInstance().getLiveMessage().observe(getViewLifecycleOwner(), msg -> {
            if (adapter != null) {
                adapter.onMessage(msg);
            }
        });
        // Runs on every view creation, including a return from the back stack.
        loadList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.refresh_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            loadList();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadList() {
        mEmptyState.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        viewModel.loadBoards(AppContext.getCurrentUser().getCompanyId());
    }

    private void initRecyclerView(List<Board> boards) {
        boolean empty = boards.isEmpty();
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyState.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            TextView title = mEmptyState.findViewById(R.id.emptyTitle);
            title.setText(R.string.empty_boards);
        } else {
            // Each successful load builds a fresh layout manager and adapter, so row state from
            // the previous adapter does not carry over.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new BoardAdapter(boards);
            adapter.setOnBoardRebootListener(board -> viewModel.rebootBoard(board));
            mRecyclerView.setAdapter(adapter);
        }
    }
}
