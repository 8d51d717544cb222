package delegate;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a row made by an {@link ItemDelegate}.
 */
public class DelegateViewHolder extends RecyclerView.ViewHolder {

    public DelegateViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }
}
