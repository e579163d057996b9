package unnamed;

import android.graphics.Bitmap;

/**
 * Makes the animation of an effect from the picture shown before, the picture shown after and
 * the bitmap the frames are drawn into.
 */
public final class EffectFactory {
  private EffectFactory() {
  }

  public static EffectAnimator create(Effect effect, Bitmap front, Bitmap back, Bitmap target) {
    switch (effect.kind) {
      case Effect.SHUFFLE:
        return new ShuffleAnimator(effect, front, back, target);
      case Effect.GROW_FADE:
        return new GrowFadeAnimator(effect, front, back, target);
      case Effect.MUTATE:
        return new MutateAnimator(effect, front, back, target);
      case Effect.SHATTER:
        return new ShatterAnimator(effect, front, back, target);
      default:
        throw new IllegalArgumentException("no animation for effect " + effect.kind);
    }
  }
}
