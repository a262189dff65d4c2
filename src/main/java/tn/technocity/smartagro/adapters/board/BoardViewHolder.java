/*
 * Fills one board row from a Board: its name, the time since the last update, online or offline
 * colours and label, and a loading bar while the board waits for a reply.
 */
package tn.technocity.smartagro.adapters.board;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Board;

public class BoardViewHolder extends RecyclerView.ViewHolder {
    private final View accentStripe;
    private final TextView boardName;
    private final View statusDot;
    private final TextView stateLabel;
    private final TextView timeCapteur;
    private final ProgressBar loading;

    public BoardViewHolder(@NonNull View itemView) {
        super(itemView);
        accentStripe = itemView.findViewById(R.id.accentStripe);
        boardName = itemView.findViewById(R.id.boardName);
        statusDot = itemView.findViewById(R.id.statusDot);
        stateLabel = itemView.findViewById(R.id.stateLabel);
        timeCapteur = itemView.findViewById(R.id.timeCapteur);
        loading = itemView.findViewById(R.id.loading);
    }

    public void bind(Board board) {
        Context ctx = itemView.getContext();

        // Nom
        boardName.setText(board.getName());

        // Temps depuis dernière mesure
        String timeAgo = board.getTimeAgo();
        // A null age or the placeholder dash leaves the text empty; any other value X is shown as
        // "· X".
        timeCapteur.setText(timeAgo != null && !timeAgo.equals("-") ? "· " + timeAgo : "");

        // Couleurs selon l'état de la carte
        if (board.isOnline()) {
            accentStripe.setBackgroundColor(ContextCompat.getColor(ctx, R.color.loginGreen500));
            // mutate gives this row its own copy of the dot drawable, so tinting it doesn't
            // recolour the dots of other rows that share the same background.
            statusDot.getBackground().mutate().setTint(ContextCompat.getColor(ctx, R.color.loginGreen500));
            stateLabel.setTextColor(ContextCompat.getColor(ctx, R.color.loginGreen700));
            stateLabel.setText(R.string.state_online);
        } else {
            // Each branch sets the stripe, dot, label colour and label text, so a recycled row
            // never keeps the look of the board it showed before.
            accentStripe.setBackgroundColor(ContextCompat.getColor(ctx, R.color.stateOffline));
            statusDot.getBackground().mutate().setTint(ContextCompat.getColor(ctx, R.color.stateOffline));
            stateLabel.setTextColor(ContextCompat.getColor(ctx, R.color.stateOffline));
            stateLabel.setText(R.string.state_offline);
        }

        // Loading indicator
        loading.setVisibility(board.isWaitForValue() ? View.VISIBLE : View.GONE);
    }
}
