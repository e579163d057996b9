package unnamed;

final class CellEditor$19$4 implements CellValueSetter.ActionListener {
    final int keyCode;
    final CellEditor$19 keyListener;

    CellEditor$19$4(CellEditor$19 keyListener, int i) {
        this.keyListener = keyListener;
        this.keyCode = i;
    }

    @Override
    public final void onValueSet(int resp) {
        // Maps D-pad codes 19 to 22 to UP, DOWN, LEFT and RIGHT; any other code sends nothing.
        // Unlike Enter and Tab, the input is not reset here.
        if (resp == 0 || resp == 3) {
            switch (this.keyCode) {
                case 19:
                    this.keyListener.keySender.send(KeyEventSender.KeyCode.UP);
                    return;
                case 20:
                    this.keyListener.keySender.send(KeyEventSender.KeyCode.DOWN);
                    return;
                case 21:
                    this.keyListener.keySender.send(KeyEventSender.KeyCode.LEFT);
                    return;
                case 22:
                    this.keyListener.keySender.send(KeyEventSender.KeyCode.RIGHT);
                    return;
                default:
                    return;
            }
        }
    }
}
