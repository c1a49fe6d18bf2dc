package sprite;

import adapter.TaggedAdapter;
import com.selverel.moonwallpaper.R;

/** A shooting star: a flickering streak flying like a BirdLayer, left to right for positive speed. */
public class ShootingStarLayer extends BirdLayer {

    public ShootingStarLayer(TaggedAdapter loader, float speed) {
        super(loader, speed, new int[]{R.drawable.shooting_star_0, R.drawable.shooting_star_1}, 64f, 16f, 10f);
    }
}
