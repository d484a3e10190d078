// Stand-in for the platform SDK's shell framework: the game's settings for the whole process.
package cn.gundam.sdk.shell.param;

import cn.gundam.sdk.shell.open.ParamInfo;

public class GameParams {
    public static final GameParams INSTANCE = new GameParams();

    private boolean debug;
    private ParamInfo gameParams;

    public GameParams setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public GameParams setGameParams(ParamInfo gameParams) {
        this.gameParams = gameParams;
        return this;
    }
}
