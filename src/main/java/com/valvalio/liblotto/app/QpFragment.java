package com.valvalio.liblotto.app;

import android.os.Bundle;

import com.valvalio.liblotto.utils.GameData;
import com.valvalio.liblotto.utils.GameFullData;
import com.valvalio.liblotto.utils.GameInfo;
import com.valvalio.liblotto.utils.LottoFragment;
import com.valvalio.liblotto.utils.NumberPickerFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.stream.Collectors;

/*   Quick picks for the current game, one row a line, drawn by the game's QP rule.
*/
public class QpFragment extends LottoFragment implements NumberPickerFragment.qpListener {
    private final Random random = new Random();

    /** How many lines were drawn last; refreshing draws that many again. */
    private int gameCount;

    /**
     * Draws one line by the QP rule: count numbers from regLow to regHi, all different when unique
     * (then in ascending order), and a bonus number when the game has one (bonusHi above 0).
     */
    static GameData.GameSet drawLine(GameFullData.QpInfo qpInfo, Random random) {
        Collection<Integer> numbers = qpInfo.isUnique() ? new TreeSet<>() : new ArrayList<>();
        int range = qpInfo.getRegHi() - qpInfo.getRegLow() + 1;

        while (numbers.size() < qpInfo.getCount()) {
            numbers.add(qpInfo.getRegLow() + random.nextInt(range));
        }
        String results = numbers.stream().map(String::valueOf).collect(Collectors.joining(" "));

        String bonus = null;
        if (qpInfo.getBonusHi() > 0) {
            bonus = String.valueOf(qpInfo.getBonusLow() +
                                   random.nextInt(qpInfo.getBonusHi() - qpInfo.getBonusLow() + 1));
        }

        return new GameData.GameSet(null, null, results, bonus, null, null, null);
    }

    public void clearGames() {
        adapterClear();
    }

    @Override
    public void genGames(int amount) {
        String game = GameInfo.getCurrentGame();
        GameFullData.QpInfo qpInfo = GameInfo.getGames().get(game).getQpInfo();
        List<GameData> lines = new ArrayList<>();

        gameCount = amount;
        for (int i = 0; i < amount; i++) {
            GameData line = new GameData();
            line.setGame(game);
            line.getGameSets().add(drawLine(qpInfo, random));
            lines.add(line);
        }
        adapterUpdate(lines);
    }

    /**
     * With ask, the number of lines (1 to max) is asked for first and genGames gets the answer;
     * otherwise max lines are drawn at once.
     */
    public void qp(int max, boolean ask) {
        if (ask) {
            Bundle args = new Bundle();
            args.putInt(NumberPickerFragment.KEY_MAX, max);

            NumberPickerFragment picker = new NumberPickerFragment();
            picker.setArguments(args);
            picker.show(getParentFragmentManager(), "qpCount");
        } else {
            genGames(max);
        }
    }

    @Override
    public void refreshFeed() {
        clearGames();
        genGames(gameCount);
        getSwipeRefreshLayout().setRefreshing(false);
    }
}
