package app.holder;

/** RecyclerView payload: only the changing part of a row is bound again, not the whole row. */
public class PayloadChange {
}
