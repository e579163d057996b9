package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The overlay a selected object draws its caret, handles and borders on. Pieces are attached in
 * slots (0 cells, -2 lines, -3 frame); the layer's job draws them.
 */
public final class Layer {
    private final TreeMap<Integer, List<ChildNode>> slots = new TreeMap<>();
    private final Job job = new Job();

    public void attach(int slot, List<ChildNode> children) {
        List<ChildNode> list = slots.get(slot);
        if (list == null) {
            list = new ArrayList<>();
            slots.put(slot, list);
        }
        for (ChildNode child : children) {
            if (!list.contains(child)) {
                list.add(child);
            }
            child.layer = this;
        }
    }

    public void detach(int slot, List<ChildNode> children) {
        List<ChildNode> list = slots.get(slot);
        for (ChildNode child : children) {
            if (list != null) {
                list.remove(child);
            }
            if (child.layer == this) {
                child.layer = null;
            }
        }
    }

    /** The pieces attached at a slot, in the order attached. */
    public List<ChildNode> getChildren(int slot) {
        List<ChildNode> list = slots.get(slot);
        return list == null ? new ArrayList<ChildNode>() : list;
    }

    public Job getJob() {
        return job;
    }

    /** Draws the overlay again for the target the job last drew. */
    public void refresh() {
        if (job.getState() == Job.READY && job.getTarget() != null) {
            job.run(Job.UPDATE, job.getTarget(), null);
        }
    }
}
