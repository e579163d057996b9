/*
 * Runs its child commands as one undo step. The batch keeps no edit state of its own: whether it
 * changes text comes from its members, and whether it merges with the previous edit comes from
 * mergeFlag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Commands that run as one edit, in the order added, and are taken back in reverse. */
public final class CommandBatch extends Command {
    private final List<Command> commands = new ArrayList<>();
    public boolean mergeFlag;

    public CommandBatch(ActionContext context) {
        super(context);
    }

    public void add(Command command) {
        commands.add(command);
    }

    /**
     * Unlike the base method, this returns the context given at construction rather than target.
     */
    public ActionContext getContext() {
        return context;
    }

    @Override
    public void execute() {
        for (Command command : commands) {
            command.execute();
        }
    }

    @Override
    public void undo() {
        // Later commands may rely on what earlier ones changed, so they are undone first.
        for (int i = commands.size() - 1; i >= 0; i--) {
            commands.get(i).undo();
        }
    }

    @Override
    public boolean modifiesText() {
        // One text-changing member puts the whole batch on the undo stack; an empty batch gives
        // false.
        for (Command command : commands) {
            if (command.modifiesText()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mergesWithPrevious() {
        return mergeFlag;
    }
}
