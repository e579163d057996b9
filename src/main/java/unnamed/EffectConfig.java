package unnamed;

/**
 * The chosen transition effect (the picker's index 0 to 5) and the animated effects' settings.
 */
public final class EffectConfig {
  public static volatile int currentEffect = 0;

  private EffectConfig() {
  }

  public static Effect getShuffleEffect() {
    return new Effect(Effect.SHUFFLE, 1);
  }

  public static Effect getGrowFadeEffect() {
    return new Effect(Effect.GROW_FADE, 1);
  }

  public static Effect getMutateEffect() {
    return new Effect(Effect.MUTATE, 6);
  }

  public static Effect getShatterEffect() {
    return new Effect(Effect.SHATTER, 5);
  }
}
