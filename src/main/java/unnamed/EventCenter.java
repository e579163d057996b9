package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * The spreadsheet's event bus. Listeners get the arguments an event was sent with; an event sent
 * without arguments is delivered with its own type as the only argument, so one listener can serve
 * several events.
 */
public final class EventCenter {
    public enum EventType {
        Alert_dialog_show, Allow_drag, Dismiss_cellselect_mode, Drag_fill_end, Edit_end, Edit_mode_end, Edit_mode_start,
        Edit_start, Fontsize_editing, Fontsize_exit_editing, FullScreen_dismiss, FullScreen_show, Global_uil_notify,
        Note_editing, Note_editting_interupt, Note_exit_editing, Object_adding, Paste_special_end, Paste_special_start,
        Print_dismiss, Print_show, Search_Dismiss, Search_Show, Set_cell_value, Sheet_mode_change, Sheet_rename_end,
        Sheet_rename_start, Sheet_rename_warnning_confirm, Show_cellselect_mode, Table_style_pad_end,
        Table_style_pad_start, Tabshost_focued, Virgin_draw, Working
    }

    public interface EventListener {
        void onEvent(Object[] args);
    }

    private static final EventCenter instance = new EventCenter();
    private final EnumMap<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventCenter getInstance() {
        return instance;
    }

    public synchronized void register(EventType type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    /** Removes the listeners from every event they were registered for. */
    public synchronized void unregister(EventListener... removed) {
        for (List<EventListener> list : listeners.values()) {
            list.removeAll(java.util.Arrays.asList(removed));
        }
    }

    /** Delivers the event on the main thread later. */
    public void post(final EventType type, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                send(type, args);
            }
        });
    }

    /** Delivers the event now, on the calling thread. */
    public void send(EventType type, Object... args) {
        List<EventListener> list;
        synchronized (this) {
            List<EventListener> registered = listeners.get(type);
            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered);
        }
        Object[] delivered = args.length == 0 ? new Object[] {type} : args;
        for (EventListener listener : list) {
            listener.onEvent(delivered);
        }
    }
}
