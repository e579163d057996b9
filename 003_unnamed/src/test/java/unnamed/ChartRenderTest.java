package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRenderTest {
    private static Bitmap draw(ChartData data, int w, int h, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.LTGRAY);
        new ChartRenderContext(data).draw(c, new Rect(10, 10, w - 10, h - 10));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return b;
    }

    @Test
    public void drawsBarChart() throws Exception {
        ChartData data = new ChartData();
        data.setCategories(new String[]{"North", "South", "East", "West"});
        data.addSeries("2024", ChartType.CLUSTERED, Orientation.PRIMARY, new double[]{12, 30, 18, 25});
        data.addSeries("2025", ChartType.CLUSTERED, Orientation.PRIMARY, new double[]{15, 22, 27, 9});
        data.getAxes().getPrimary().getAxis(AxisKind.SECONDARY).setTitle("Sales");
        data.getAxes().getPrimary().getAxis(AxisKind.PRIMARY).setTitle("Region");
        draw(data, 420, 300, "bar");
    }

    @Test
    public void drawsRadarChart() throws Exception {
        ChartData data = new ChartData();
        data.setCategories(new String[]{"Speed", "Power", "Range", "Cost", "Comfort"});
        data.addSeries("A", ChartType.RADAR, Orientation.PRIMARY, new double[]{4, 3, 5, 2, 4});
        data.addSeries("B", ChartType.RADAR, Orientation.PRIMARY, new double[]{2, 5, 3, 4, 1});
        draw(data, 360, 300, "radar");
    }
}
