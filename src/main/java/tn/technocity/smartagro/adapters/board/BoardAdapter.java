/*
 * Shows boards as rows and lets the user ask for a board reinitialization, then clears the waiting
 * state once a status message for that board arrives. Confirming the dialog marks the board as
 * waiting, redraws its row so the loading bar shows, and hands the board to the reboot listener.
 * onMessage parses a JSON status, updates the matching board's online flag and edit date, clears
 * waiting and refreshes the list.
 */
package tn.technocity.smartagro.adapters.board;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Board;

public class BoardAdapter extends RecyclerView.Adapter<BoardViewHolder> {

    private final List<Board> boards;
    private OnBoardRebootListener rebootListener; // Interface pour gérer le redémarrage via le clic

    public BoardAdapter(List<Board> boards) {
        this.boards = boards;
    }

    // Setter pour le listener
    public void setOnBoardRebootListener(OnBoardRebootListener listener) {
        this.rebootListener = listener;
    }

    @NonNull
    @Override
    public BoardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device, parent, false);
        return new BoardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BoardViewHolder holder, int position) {
        Board b = boards.get(position);
        holder.bind(b);
        holder.itemView.setOnClickListener(v -> {
            // Offline boards and boards still waiting for a reply ignore taps, so a second request
            // can't be sent until onMessage clears the flag.
            if (b.isOnline() && !b.isWaitForValue()){
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("Initialization");
                builder.setMessage("Are you sure to initialize this board?");
                builder.setCancelable(false);
                builder.setPositiveButton("Oui", (dialog, which) -> {
                    // The flag is set before the row is redrawn so the redraw already shows the
                    // loading bar; the listener is only told afterwards.
                    b.setWaitForValue(true);
                    notifyItemChanged(holder.getBindingAdapterPosition());
                    if (rebootListener != null) rebootListener.onReboot(b);
                });
                builder.setNegativeButton("Non", (dialog, which) -> dialog.cancel());
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return boards.size();
    }

    public void onMessage(String message) {
        try {
            JSONObject boardState = new JSONObject(message);

            // Messages lacking either key are ignored; only the exact string ONLINE counts as
            // online, so any other status value marks the board offline, and the edit date takes
            // the phone clock, not a time from the message.
            if (boardState.has("uuid") && boardState.has("status")){
                for (Board b : boards) {
                    if (b.getUuid().equals(boardState.getString("uuid"))) {
                        b.setOnline("ONLINE".equals(boardState.getString("status")));
                        b.setEditDate( System.currentTimeMillis());
                        b.setWaitForValue(false);
                        notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* Interface pour savoir quand on veut reboot */
    public interface OnBoardRebootListener {
        void onReboot(Board board);
    }
}
