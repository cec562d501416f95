/*
 * Binds one results row, which shows up to two draws of a game. The first draw gets date, balls,
 * bonus, next draw and prize; the second gets date, balls and next draw. newInstance finds the
 * row's views by id and collects the two ball arrays through the base class's getIds from
 * R.array.ids and R.array.eveIds. The constructor only stores them. setItem hides both ball
 * arrays, fills the first row from the first GameSet and the second row from the second GameSet,
 * and hides the second row when there is only one.
 */
package com.valvalio.malotto;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.valvalio.liblotto.utils.GameData;

@SuppressWarnings("ALL")
public class RecyclerItemViewHolder extends com.valvalio.liblotto.utils.RecyclerItemViewHolder {
    private TextView   gameText;
    private TextView   multiplierText;
    private TextView   dateText;
    /**
     * Ball views in the order given by R.array.ids; the second-draw array follows R.array.eveIds.
     */
    private TextView[] resultBalls;
    private TextView   nextText;
    private TextView   prizeText;
    private TextView   bonusText;
    private TextView   secondDateText;
    private TextView[] secondResultBalls;
    private TextView   secondNextText;

    public RecyclerItemViewHolder(View itemView,
                                  TextView gameText,
                                  TextView multiplierText,
                                  TextView dateText,
                                  TextView[] resultBalls,
                                  TextView bonusText,
                                  TextView nextText,
                                  TextView prizeText,
                                  TextView secondDateText,
                                  TextView[] secondResultBalls,
                                  TextView secondNextText,
                                  Resources rsrc) {
        super(itemView);

        this.gameText = gameText;
        this.multiplierText = multiplierText;
        this.dateText = dateText;
        this.resultBalls = resultBalls;
        this.bonusText = bonusText;
        this.nextText = nextText;
        this.prizeText = prizeText;
        this.secondDateText = secondDateText;
        this.secondResultBalls = secondResultBalls;
        this.secondNextText = secondNextText;
        // resources is inherited from the base holder and is set here rather than through super.
        this.resources = rsrc;
    }

    /**
     * Looks up every view once per inflated row so binding later needs no findViewById calls.
     */
    public static RecyclerItemViewHolder newInstance(View view, Resources resources) {
        TextView gameText = view.findViewById(R.id.txtResGame);
        TextView multiplierText = view.findViewById(R.id.txtResMulti);
        TextView dateText = view.findViewById(R.id.txtResDate);
        TextView[] resultBalls =
                com.valvalio.liblotto.utils.RecyclerItemViewHolder.getIds(R.array.ids, view,
                                                                         resources);
        TextView bonusText = view.findViewById(R.id.txtResMB);
        TextView nextText = view.findViewById(R.id.txtResNext);
        TextView prizeText = view.findViewById(R.id.txtResPrize);
        TextView secondDateText = view.findViewById(R.id.txtResEvening);
        TextView[] secondResultBalls =
                com.valvalio.liblotto.utils.RecyclerItemViewHolder.getIds(R.array.eveIds, view,
                                                                         resources);
        TextView secondNextText = view.findViewById(R.id.txtEveNext);

        return new RecyclerItemViewHolder(view,
                                          gameText,
                                          multiplierText,
                                          dateText,
                                          resultBalls,
                                          bonusText,
                                          nextText,
                                          prizeText,
                                          secondDateText,
                                          secondResultBalls,
                                          secondNextText,
                                          resources);
    }

    public void setItem(GameData unit) {
        // With no game sets, the method returns before touching any view, so the views keep
        // whatever they showed before.
        if (unit.getGameSets().size() < 1) {
            return;
        }

        GameData.GameSet gs1 = unit.getGameSets().get(0);

        // Both ball arrays are hidden before either row is filled, because a holder is reused for
        // different items with different result counts.
        hide_balls(resultBalls);
        hide_balls(secondResultBalls);

        String game = unit.getGame();
        gameText.setText(game);

        // The multiplier comes from the first game set only.
        multiplierText.setText(gs1.getMultiplier());
        populateRow(game,
                    dateText,
                    gs1.getDate(),
                    resultBalls,
                    gs1.getResults(),
                    bonusText,
                    gs1.getBonus(),
                    nextText,
                    gs1.getNext(),
                    prizeText,
                    gs1.getPrize());

        // A second game set, if present, fills the second row; further sets are ignored.
        if (unit.getGameSets().size() > 1) {
            GameData.GameSet gs2 = unit.getGameSets().get(1);

            // The second row passes the extra R.id.txtResNext argument and nulls for the bonus and
            // prize views and values, since it has neither.
            populateRow(game,
                        R.id.txtResNext,
                        secondDateText,
                        gs2.getDate(),
                        secondResultBalls,
                        gs2.getResults(),
                        null,
                        null,
                        secondNextText,
                        gs2.getNext(),
                        null,
                        null);
        } else {
            // Passes null for the middle view, matching the second row having no bonus or prize
            // view.
            hideRow(secondDateText, null, secondNextText);
        }
    }
}
