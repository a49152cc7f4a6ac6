/*
 * Holds a static catalogue of achievements and works out which are opened by comparing each
 * entry's type value with its target. init must run first, because list is null until then; it
 * also sets total to the catalogue size. updateOpened can then be called any number of times: it
 * recounts completed, refreshes each entry's isOpened flag, and can report entries that have just
 * reached their target.
 */
package ru.dorsatra.circle;

import java.util.List;

public class StandaloneAchievements {
    /**
     * Static-only holder; the private constructor blocks instances.
     */
    private StandaloneAchievements() {
    }

    /**
     * Null until init runs; updateOpened walks the entries in this array order, so newly opened
     * achievements are reported in that order too.
     */
    public static Achievement[] list;
    /**
     * Set by init to list.length, which is 46 with the entries built there.
     */
    public static int total;
    /**
     * Number of entries at or above their target as of the last updateOpened call; it stays 0
     * until that method first runs.
     */
    public static int completed;

    /**
     * Each call builds fresh Achievement objects, so any isOpened flags set earlier are dropped
     * until updateOpened runs again.
     */
    public static void init() {
        // Tiers of one type rise in target, e.g. MAX_SCORE goes 25, 50, 75, 100, 125; the
        // SECONDS_PLAYED targets are written as 60 times the minutes, e.g. 60 * 30 = 1800, and the
        // descriptions are passed as one or two trailing strings.
        list = new Achievement[]{
                new Achievement("Опытный", Achievements.AchievType.TUTORIAL, 1,
                        "Пройти обучение"),
                new Achievement("Мастер I", Achievements.AchievType.MAX_SCORE, 25,
                        "Набрать 25 очков за одну игру"),
                new Achievement("Мастер II", Achievements.AchievType.MAX_SCORE, 50,
                        "Набрать 50 очков за одну игру"),
                new Achievement("Мастер III", Achievements.AchievType.MAX_SCORE, 75,
                        "Набрать 75 очков за одну игру"),
                new Achievement("Мастер IV", Achievements.AchievType.MAX_SCORE, 100,
                        "Набрать 100 очков за одну игру"),
                new Achievement("Мастер V", Achievements.AchievType.MAX_SCORE, 125,
                        "Набрать 125 очков за одну игру"),
                new Achievement("Упорный I", Achievements.AchievType.FINISHED, 10,
                        "Сыграть более 10 игр"),
                new Achievement("Упорный II", Achievements.AchievType.FINISHED, 25,
                        "Сыграть более 25 игр"),
                new Achievement("Упорный III", Achievements.AchievType.FINISHED, 50,
                        "Сыграть более 50 игр"),
                new Achievement("Упорный IV", Achievements.AchievType.FINISHED, 100,
                        "Сыграть более 100 игр"),
                new Achievement("Упорный V", Achievements.AchievType.FINISHED, 200,
                        "Сыграть более 200 игр"),
                new Achievement("Модник I", Achievements.AchievType.SKINS_UNLOCKED, 2,
                        "Открыть 2 скина"),
                new Achievement("Модник II", Achievements.AchievType.SKINS_UNLOCKED, 5,
                        "Открыть 5 скинов"),
                new Achievement("Модник III", Achievements.AchievType.SKINS_UNLOCKED, 10,
                        "Открыть 10 скинов"),
                new Achievement("Модник IV", Achievements.AchievType.SKINS_UNLOCKED, 15,
                        "Открыть 15 скинов"),
                new Achievement("Модник V", Achievements.AchievType.SKINS_UNLOCKED, 25,
                        "Открыть 25 скинов"),
                new Achievement("Профессионал I", Achievements.AchievType.TOTAL_SCORE, 1000,
                        "Заработать 1000 очков в сумме"),
                new Achievement("Профессионал II", Achievements.AchievType.TOTAL_SCORE, 2500,
                        "Заработать 2500 очков в сумме"),
                new Achievement("Профессионал III", Achievements.AchievType.TOTAL_SCORE, 5000,
                        "Заработать 5000 очков в сумме"),
                new Achievement("Профессионал IV", Achievements.AchievType.TOTAL_SCORE, 10000,
                        "Заработать 10000 очков в сумме"),
                new Achievement("Профессионал V", Achievements.AchievType.TOTAL_SCORE, 20000,
                        "Заработать 20000 очков в сумме"),
                new Achievement("Богач I", Achievements.AchievType.TOTAL_MONEY, 50,
                        "Накопить 50 монет"),
                new Achievement("Богач II", Achievements.AchievType.TOTAL_MONEY, 100,
                        "Накопить 100 монет"),
                new Achievement("Богач III", Achievements.AchievType.TOTAL_MONEY, 250,
                        "Накопить 250 монет"),
                new Achievement("Богач IV", Achievements.AchievType.TOTAL_MONEY, 500,
                        "Накопить 500 монет"),
                new Achievement("Богач V", Achievements.AchievType.TOTAL_MONEY, 1000,
                        "Накопить 1000 монет"),
                new Achievement("Знаменитость", Achievements.AchievType.SHARED, 1,
                        "Поделиться результатами с", "друзьями"),
                new Achievement("Ветеран I", Achievements.AchievType.SECONDS_PLAYED, 60 * 30, 1f / 60f,
                        "Провести в игре 30 минут"),
                new Achievement("Ветеран II", Achievements.AchievType.SECONDS_PLAYED, 60 * 60, 1f / 60f,
                        "Провести в игре 60 минут"),
                new Achievement("Ветеран III", Achievements.AchievType.SECONDS_PLAYED, 60 * 120, 1f / 60f,
                        "Провести в игре 120 минут"),
                new Achievement("Ветеран IV", Achievements.AchievType.SECONDS_PLAYED, 60 * 180, 1f / 60f,
                        "Провести в игре 180 минут"),
                new Achievement("Ветеран V", Achievements.AchievType.SECONDS_PLAYED, 60 * 300, 1f / 60f,
                        "Провести в игре 300 минут"),
                new Achievement("Совершенство I", Achievements.AchievType.MAX_HUNDREDS, Achievements.AchievType.HUNDREDS, 2,
                        "Сыграть 2 игры подряд до 75 очков"),
                new Achievement("Совершенство II", Achievements.AchievType.MAX_HUNDREDS, Achievements.AchievType.HUNDREDS, 5,
                        "Сыграть 5 игр подряд до 75 очков"),
                new Achievement("Совершенство III", Achievements.AchievType.MAX_HUNDREDS, Achievements.AchievType.HUNDREDS, 10,
                        "Сыграть 10 игр подряд до 75 очков"),
                new Achievement("Всё к лицу", Achievements.AchievType.SKINS_CHANGED, 1, "Изменить скин в первый раз"),
                new Achievement("Стальной палец I", Achievements.AchievType.COLOR_CHANGED, 1000,
                        "Изменить цвет центрального",
                        "шара 1000 раз"),
                new Achievement("Стальной палец II", Achievements.AchievType.COLOR_CHANGED, 2500,
                        "Изменить цвет центрального",
                        "шара 2500 раз"),
                new Achievement("Стальной палец III", Achievements.AchievType.COLOR_CHANGED, 5000,
                        "Изменить цвет центрального",
                        "шара 5000 раз"),
                new Achievement("Стальной палец IV", Achievements.AchievType.COLOR_CHANGED, 10000,
                        "Изменить цвет центрального",
                        "шара 10000 раз"),
                new Achievement("Стальной палец V", Achievements.AchievType.COLOR_CHANGED, 20000,
                        "Изменить цвет центрального",
                        "шара 20000 раз"),
                new Achievement("Коллекционер I", Achievements.AchievType.PROJECTILES_CAUGHT, 1000,
                        "Поймать 1000 шаров"),
                new Achievement("Коллекционер II", Achievements.AchievType.PROJECTILES_CAUGHT, 2500,
                        "Поймать 2500 шаров"),
                new Achievement("Коллекционер III", Achievements.AchievType.PROJECTILES_CAUGHT, 5000,
                        "Поймать 5000 шаров"),
                new Achievement("Коллекционер IV", Achievements.AchievType.PROJECTILES_CAUGHT, 10000,
                        "Поймать 10000 шаров"),
                new Achievement("Коллекционер V", Achievements.AchievType.PROJECTILES_CAUGHT, 20000,
                        "Поймать 20000 шаров")
        };
        // Taken after the array is built, so it always matches the entries just created.
        total = list.length;
    }

    /**
     * Pass null as output to refresh the flags only; otherwise output receives just the entries
     * that were not opened before this call and meet their target now, e.g. when the FINISHED
     * value moves from 9 to 10, "Упорный I" is added once and not on later calls.
     */
    public static void updateOpened(List<Achievement> output) {
        // Reset so the count reflects only this pass and does not build up across calls.
        completed = 0;
        for (Achievement achievement : list) {
            // Uses >= so reaching the target exactly opens the entry, e.g. a value of 25 against a
            // target of 25.
            if (achievement.type.value >= achievement.target) {
                // The old isOpened is read before the next step overwrites it; swapping the two
                // steps would stop any entry from ever being reported.
                if (!achievement.isOpened && output != null) {
                    output.add(achievement);
                }
                achievement.isOpened = true;
                completed++;
            } else {
                // The flag is cleared whenever the value drops below the target, so a later rise
                // reports the same entry in output again.
                achievement.isOpened = false;
            }
        }
    }
}
