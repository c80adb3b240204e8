package com.mivedex.pixelDraw;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mivedex.pixelDraw.exception.InvalidCanvasSizeException;
import com.mivedex.pixelDraw.model.Square;
import com.mivedex.pixelDraw.model.SquarePosition;
import com.mivedex.pixelDraw.model.SquaresManager;
import com.mivedex.pixelDraw.model.Undo;
import com.mivedex.pixelDraw.util.StandardUtils;

/**
 * This class builds dialog content inside one shared Window. Each stage clears the window and adds
 * new rows. Canvas state is read from and written to AppData.
 */
public class SaveWindow2 {
    private String yesS;
    private String noS;
    private String cancelS;

    //clear body
    private String reallyS;
    private String unsavedS;
    private String newDrawingSizeS;
    private String keepCurrentSizeS;

    //changeCanvasSize body
    private String currentDrawingSizeS;
    private String newCanvasSizeS;

    //changeCanvasSize
    private String decreaseSize1S;
    private String decreaseSize2S;
    private String decreaseSize3p1S;
    private String decreaseSize3p2S;
    private String decreaseSize4S;
    private String decreaseSize5S;

    private Undo undo;
    private Skin skin;
    private Window window;
    private Color backgroundColor;
    /**
     * W_UNIT_SIZE sets the width of wide buttons such as yes, no and cancel. UNIT_SIZE sets
     * heights, spacer rows and the square size buttons.
     */
    private float W_UNIT_SIZE;
    private float UNIT_SIZE;
    private OrthographicCamera camera;

    /**
     * This is a two-stage flow. First the user confirms the unsaved drawing may be discarded. Then
     * a size is picked for the new blank drawing. "No" leaves everything unchanged.
     */
    private void clearBBody() {
        window.clear();
        Label really = new Label(reallyS, skin);
        Label unsaved = new Label(unsavedS, skin);

        Table upLabels = new Table();
        upLabels.add(really);

        window.add(upLabels);
        window.row();

        upLabels = new Table();
        upLabels.add(unsaved);
        window.add(upLabels);

        window.row();
        window.add().minHeight(UNIT_SIZE*0.25f);
        window.row();

        TextButton yes = new TextButton(yesS, skin);
        yes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The confirmation rows are replaced by the size picker. Its buttons and listeners
                // are created anew on every "yes" click.
                window.clear();
                Label newDrawingSize = new Label(newDrawingSizeS, skin);
                // colspan(4) matches the four size buttons per row, so text and spacer rows span
                // the full grid.
                window.add(newDrawingSize).colspan(4);

                window.row();
                window.add().minHeight(UNIT_SIZE*0.25f).colspan(4);
                window.row();

                TextButton two = new TextButton("2x2", skin);
                window.add(two).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton four = new TextButton("4x4", skin);
                window.add(four).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton eight = new TextButton("8x8", skin);
                window.add(eight).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton sixteen = new TextButton("16x16", skin);
                window.add(sixteen).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);

                window.row();
                TextButton thirty_two = new TextButton("32x32", skin);
                window.add(thirty_two).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton sixty_four = new TextButton("64x64", skin);
                window.add(sixty_four).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton hundred_twenty_eight = new TextButton("128x128", skin);
                window.add(hundred_twenty_eight).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
                TextButton two_hundred_fifty_six = new TextButton("256x256", skin);
                window.add(two_hundred_fifty_six).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);

                window.row();
                // The current size is read when "yes" is clicked, so the label shows the size at
                // that moment.
                TextButton keepCurrentSize = new TextButton(keepCurrentSizeS + "["
                        + AppData.getSquaresInWidth() + "x" + AppData.getSquaresInHeight() + "]", skin);
                window.add(keepCurrentSize)
                        .minHeight(UNIT_SIZE).minWidth(UNIT_SIZE * 8 + 2 * 8)
                        .spaceTop(4).colspan(4);

                two.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(2, 2);
                    }
                });

                four.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(4, 4);
                    }
                });

                eight.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(8, 8);
                    }
                });

                sixteen.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(16, 16);
                    }
                });

                thirty_two.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(32, 32);
                    }
                });

                sixty_four.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(64, 64);
                    }
                });

                hundred_twenty_eight.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(128, 128);
                    }
                });

                two_hundred_fifty_six.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(256, 256);
                    }
                });

                keepCurrentSize.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        clearDrawing(AppData.getSquaresInWidth(), AppData.getSquaresInHeight());
                    }
                });

                window.row();
                window.add().minHeight(UNIT_SIZE*0.25f).colspan(4);
                window.row();

                TextButton cancel = new TextButton(cancelS, skin);
                window.add(cancel).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3).colspan(4);

                cancel.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        exitBBody();
                    }
                });
            }
        });

        TextButton no = new TextButton(noS, skin);
        no.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                exitBBody();
            }
        });

        Table downButtons = new Table();
        downButtons.add(yes).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3);
        downButtons.add().minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*1.5f);
        downButtons.add(no).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3);
        window.add(downButtons);
    }

    /**
     * This lists the eight square sizes for resizing the existing drawing. It keeps the drawing's
     * content, unlike clearBBody.
     */
    private void changeCanvasSizeBBody() {
        window.clear();

        Label canvasSizeY = new Label(currentDrawingSizeS + AppData.getSquaresInWidth() + "x" + AppData.getSquaresInHeight(), skin);
        window.add(canvasSizeY).colspan(4);
        window.row();
        window.add().minHeight(UNIT_SIZE*0.25f).colspan(4);
        window.row();

        Label question = new Label(newCanvasSizeS, skin);
        window.add(question).colspan(4);
        window.row();
        window.add().minHeight(UNIT_SIZE*0.25f).colspan(4);
        window.row();

        TextButton two = new TextButton("2x2", skin);
        window.add(two).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton four = new TextButton("4x4", skin);
        window.add(four).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton eight = new TextButton("8x8", skin);
        window.add(eight).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton sixteen = new TextButton("16x16", skin);
        window.add(sixteen).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        window.row();

        TextButton thirty_two = new TextButton("32x32", skin);
        window.add(thirty_two).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton sixty_four = new TextButton("64x64", skin);
        window.add(sixty_four).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton hundred_twenty_eight = new TextButton("128x128", skin);
        window.add(hundred_twenty_eight).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);
        TextButton two_hundred_fifty_six = new TextButton("256x256", skin);
        window.add(two_hundred_fifty_six).minHeight(UNIT_SIZE * 2).minWidth(UNIT_SIZE * 2).space(4);

        two.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(2, 2);
            }
        });

        four.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(4, 4);
            }
        });

        eight.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(8, 8);
            }
        });

        sixteen.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(16, 16);
            }
        });

        thirty_two.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(32, 32);
            }
        });

        sixty_four.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(64, 64);
            }
        });

        hundred_twenty_eight.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(128, 128);
            }
        });

        two_hundred_fifty_six.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                changeCanvasSize(256, 256);
            }
        });

        window.row();
        window.add().minHeight(UNIT_SIZE*0.25f).colspan(4);
        window.row();

        TextButton cancel = new TextButton(cancelS, skin);
        window.add(cancel).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*3).colspan(4);

        cancel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                exitBBody();
            }
        });
    }

    /**
     * This replaces the drawing with a blank grid of the given size filled with backgroundColor.
     * It empties the visible list and undo history, recentres the camera, then closes the dialog.
     */
    private void clearDrawing(final int newSquaresInWidth, final int newSquaresInHeight) {
        AppData.setSquaresInWidth(newSquaresInWidth);
        AppData.setSquaresInHeight(newSquaresInHeight);

        // The square size 10.0f is passed both here and to rebuildSquaresArray. The two values are
        // kept equal in both calls.
        AppData.setSquaresManager(new SquaresManager(10.0f, AppData.getSquaresInWidth(), AppData.getSquaresInHeight()));
        AppData.setSquares(new Square[AppData.getSquaresInHeight()][AppData.getSquaresInWidth()]);
        AppData.setSquares(AppData.getSquaresManager().rebuildSquaresArray(AppData.getSquares(), 10.0f, backgroundColor));
        // The new grid starts with an empty visible list, so no positions from the old grid
        // remain.
        AppData.getVisibleSquares().clear();
        // Undo history is reset whenever the grid is replaced, so no recorded step outlives the
        // grid it was made on.
        undo.reset();
        // The middle cell sits at index (size/2)-1 in each direction. For 16x16 that is [7][7],
        // and for 2x2 it is [0][0]. Sizes below 2 would give index -1.
        Square centerSquare = AppData.getSquares()[(AppData.getSquaresInHeight()/2)-1][(AppData.getSquaresInWidth()/2)-1];
        // Adding the square's own width and height moves to its far corner. That corner is shared
        // by the four middle squares, so the camera starts at the grid centre.
        camera.position.set(centerSquare.getX() + centerSquare.getWidth(), centerSquare.getY() + centerSquare.getHeight(), 0f);

        exitBBody();
    }

    /**
     * This resizes immediately when the canvas grows or keeps its size in either direction.
     * Otherwise it shows old and new sizes with a warning, and waits for yes or no.
     */
    private void changeCanvasSize(final int newSquaresInWidth, final int newSquaresInHeight) {
        // A prompt is shown only when both width and height shrink. A size equal to the current
        // one applies at once, and so does a size that grows in just one direction.
        if((newSquaresInWidth >= AppData.getSquaresInWidth()) || (newSquaresInHeight >= AppData.getSquaresInHeight())) {
            changeCanvasSizeLogic(newSquaresInWidth, newSquaresInHeight);
            exitBBody();
        }

        // shrinking in both directions asks for confirmation first
        else {
            window.clear();
            Label canvasSizeYLabel = new Label(decreaseSize1S, skin);
            Label canvasSizeNLabel = new Label(AppData.getSquaresInWidth() + "x" + AppData.getSquaresInHeight()+decreaseSize2S
                    + newSquaresInWidth + "x" + newSquaresInHeight, skin);
            Label canvasSizeNLabel2 = new Label(decreaseSize3p1S
                    + newSquaresInWidth + "x" + newSquaresInHeight+decreaseSize3p2S, skin);
            Label warning = new Label(decreaseSize4S, skin);
            Label recommendation = new Label(decreaseSize5S, skin);

            TextButton yes = new TextButton(yesS, skin);
            yes.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    changeCanvasSizeLogic(newSquaresInWidth, newSquaresInHeight);
                    exitBBody();
                }
            });
            TextButton no = new TextButton(noS, skin);
            no.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    exitBBody();
                }
            });

            // colspan(3) matches the yes / spacer / no row at the bottom.
            window.add(canvasSizeYLabel).colspan(3);
            window.row();
            window.add().minHeight(UNIT_SIZE*0.25f);
            window.row();
            window.add(canvasSizeNLabel).colspan(3);
            window.row();
            window.add().minHeight(UNIT_SIZE*0.25f);
            window.row();
            window.add(canvasSizeNLabel2).colspan(3);
            window.row();
            window.add().minHeight(UNIT_SIZE*0.25f);
            window.row();
            window.add(warning).colspan(3);
            window.row();
            window.add().minHeight(UNIT_SIZE*0.25f);
            window.row();
            window.add(recommendation).colspan(3);
            window.row();
            window.add().minHeight(UNIT_SIZE*0.25f);
            window.row();

            window.add(yes).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*4);
            window.add().minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*2);
            window.add(no).minHeight(UNIT_SIZE).minWidth(W_UNIT_SIZE*4);
        }
    }

    /**
     * This resizes the grid while carrying the old square values across. It then rebuilds the
     * visible list from the result and recentres the camera.
     */
    private void changeCanvasSizeLogic(final int newSquaresInWidth, final int newSquaresInHeight) {
        // This copy must be taken while AppData still holds the old width and height. Once the
        // setters below run, the old grid can no longer be read with its real dimensions.
        Square[][] oldSquares = StandardUtils.copySquareArray(AppData.getSquares(), AppData.getSquaresInWidth(), AppData.getSquaresInHeight());
        // The old sizes are kept in locals because the setters below overwrite AppData.
        // copySquareArrayValues still needs both the old and the new dimensions.
        int oldSquaresInWidth = AppData.getSquaresInWidth();
        int oldSquaresInHeight = AppData.getSquaresInHeight();

        AppData.setSquaresInWidth(newSquaresInWidth);
        AppData.setSquaresInHeight(newSquaresInHeight);

        AppData.setSquaresManager(new SquaresManager(10.0f, AppData.getSquaresInWidth(), AppData.getSquaresInHeight()));
        // This empty array is the destination that copySquareArrayValues fills. If the copy
        // throws, AppData keeps this freshly allocated array.
        AppData.setSquares(new Square[AppData.getSquaresInHeight()][AppData.getSquaresInWidth()]);
        try {
            AppData.setSquares(AppData.getSquaresManager().rebuildSquaresArray(
                    StandardUtils.copySquareArrayValues(oldSquares, AppData.getSquares(), oldSquaresInWidth, oldSquaresInHeight, newSquaresInWidth, newSquaresInHeight),
                    10.0f, backgroundColor));
        } catch (InvalidCanvasSizeException e) {
            // On InvalidCanvasSizeException the window shows only this label. The steps after the
            // catch still run.
            window.clear();
            Label resizeErrorLabel= new Label("An error occured during resize", skin);
            window.add(resizeErrorLabel);
            e.printStackTrace();
        }
        AppData.getVisibleSquares().clear();
        undo.reset();

        // The visible list was emptied above. It is refilled by scanning every cell of the resized
        // grid, so it lists only squares that survived the copy.
        for(int x = 0; x < AppData.getSquaresInWidth(); x++) {
            for(int y = 0; y < AppData.getSquaresInHeight(); y++) {
                if(AppData.getSquares()[x][y].isVisible()) {
                    AppData.getVisibleSquares().add(new SquarePosition(x, y));
                }
            }
        }

        // This uses the same centring as clearDrawing: index (size/2)-1, with the camera at that
        // square's far corner.
        Square centerSquare = AppData.getSquares()[(AppData.getSquaresInHeight()/2)-1][(AppData.getSquaresInWidth()/2)-1];
        camera.position.set(centerSquare.getX() + centerSquare.getWidth(), centerSquare.getY() + centerSquare.getHeight(), 0f);
    }
}
