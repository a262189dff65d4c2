/*
 * Shows the company's boards as swipeable tabs and starts the background services for them. Every
 * time the fragment starts, loadBoards clears the pages, shows the spinner and asks
 * BoardsViewModel for the current user's company boards. The observer set up in onViewCreated then
 * either builds one tab per board and starts the services, or shows the error in a Snackbar. The
 * refresh menu item runs the same loadBoards path.
 */
package tn.technocity.smartagro.fragments;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.adapters.board.BoardTabsAdapter;
import tn.technocity.smartagro.model.entities.User;
import tn.technocity.smartagro.model.entities.technical.Board;
import tn.technocity.smartagro.services.MainService;
import tn.technocity.smartagro.services.RabbitMQBoardsService;
import tn.technocity.smartagro.services.RabbitMQDevicesService;
import tn.technocity.smartagro.utils.AppContext;

@AndroidEntryPoint(Fragment.class)
public class BoardsFragment extends Hilt_BoardsFragment {
    public static final String ARG_BOARD_UUID = "ARG_BOARD_UUID";

    // member vars
    private BoardsViewModel viewModel;

    // views
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private AppBarLayout mAppbar;

    private ProgressBar mLoading;

    public BoardsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(
                R.layout.fragment_boards,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(
            @NonNull final View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this).get(BoardsViewModel.class);
        // LiveData sends values only once the view lifecycle is at least STARTED, which comes
        // after onViewCreated, so initViews below has set the views before this observer runs.
        viewModel.boards.observe(getViewLifecycleOwner(), resource -> {
            // A loading state leaves the spinner that loadBoards made visible; only a final
            // success or error hides it.
            if (resource.isLoading()) {
                return;
            }

            mLoading.setVisibility(View.GONE);
            if (resource.isSuccess()) {
                setDynamicFragmentToTabLayout(resource.data);
                initServices(resource.data);
            } else {
                Snackbar.make(
                        requireView(),
                        resource.message,
                        Snackbar.LENGTH_LONG
                ).show();
            }
        });
        // Tied to the view lifecycle with RESUMED, so the refresh item is shown only while the
        // fragment is resumed and is dropped when the view is destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull final Menu menu, @NonNull final MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.refresh_menu, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull final MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_refresh)
                    loadBoards();
                // false is returned even after a refresh, so the click is not reported as handled.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The checks skip the reload when onStart runs before onViewCreated has set up the view
        // model and views. Posting to the ViewPager delays loadBoards until after onStart returns,
        // and the boards reload each time the fragment comes back to the foreground.
        if (viewModel != null
                && mViewPager != null)
            mViewPager.post(this::loadBoards);
    }

    private void initViews(View view) {
        mViewPager = view.findViewById(R.id.viewPager);
        mTabLayout = view.findViewById(R.id.tabLayout);
        mAppbar = view.findViewById(R.id.appBar);
        mLoading = view.findViewById(R.id.loading);

        // Keeps up to five pages on each side of the current one alive, so board pages aren't
        // rebuilt on each swipe.
        mViewPager.setOffscreenPageLimit(5);
        // The page listener and tab listener keep the pager and tabs in step in both directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull final TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(@NonNull final TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(@NonNull final TabLayout.Tab tab) {

            }
        });
    }

    private void loadBoards() {
        // An empty list clears the previous board pages before the new request, and the app bar is
        // hidden until the result shows more than one board.
        setDynamicFragmentToTabLayout(new ArrayList<>());
        mAppbar.setVisibility(View.GONE);

        mLoading.setVisibility(View.VISIBLE);

        User user = AppContext.getCurrentUser();
        viewModel.loadBoards(user.getCompanyId());
    }

    private void setDynamicFragmentToTabLayout(List<Board> boardList) {
        // The tab bar appears only with two or more boards. For example, one board leaves it
        // hidden as loadBoards set it, and three show it. This method never hides it itself.
        if (boardList.size() > 1)
            mAppbar.setVisibility(View.VISIBLE);

        mTabLayout.removeAllTabs();
        // Uses the child fragment manager, so board pages live and go with this fragment's view.
        BoardTabsAdapter adapter = new BoardTabsAdapter(getChildFragmentManager(), boardList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initServices(List<Board> boardList) {
        Intent devicesService = new Intent(getActivity(), RabbitMQDevicesService.class);
        Intent boardsService = new Intent(getActivity(), RabbitMQBoardsService.class);
        ArrayList<String> boardUuids = new ArrayList<>();

        // Duplicate uuids are dropped while order is kept. For example, boards with uuids A, B, A
        // give the list A, B.
        for (Board b : boardList)
            if (!boardUuids.contains(b.getUuid()))
                boardUuids.add(b.getUuid());

        // Both RabbitMQ services receive the same uuid list under the extra "routingKeys".
        devicesService.putStringArrayListExtra("routingKeys", boardUuids);
        requireActivity().startService(devicesService);

        boardsService.putStringArrayListExtra("routingKeys", boardUuids);
        requireActivity().startService(boardsService);

        // A service started with startForegroundService must call startForeground soon after it
        // starts, or the system stops it.
        requireActivity().startForegroundService(
                new Intent(
                        getActivity(),
                        MainService.class));
    }
}
