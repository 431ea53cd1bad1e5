package style_7.vectoreditor_7;

import core.ui.common.AppState;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import app.draw.ScreenHelper;
import app.draw.Scroller;
import app.draw.ShapeGroup;
import app.draw.Stroke;
import app.draw.StrokePoint;

/**
 * Grid editor view: draws the grid and layers, and turns touches into edits according to mode.
 */
public class EditorView extends View {

    public class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector d) {
            // canScale is cleared on the first step, so one pinch changes the zoom by at most one
            // level until the next touch-down sets canScale true again.
            if (canScale && d.getScaleFactor() != 1.0f) {
                canScale = false;
                if (d.getScaleFactor() > 1.0f) {
                    // увеличить масштаб
                    zoom(1);
                } else {
                    // уменьшить масштаб
                    zoom(-1);
                }
            }
            // Returning true lets the detector keep tracking the pinch from its current factor.
            return true;
        }
    }

    public boolean canScale = true;
    
	public Point   selectStart = new Point(),
	        selectEnd   = new Point();
	public boolean selecting;

	// структура координат и масштабирования вид на экране
	// ==================================
	
	// смещение масштабируемой сетки для центрирования относительно экрана
	public Point origin      = new Point(), 
	// размер вида на экране
	                gridSize    = new Point(); 
	
	public Scroller viewport = new Scroller();
	
	public int cellSize;
	
	// структура для перетаскивания курсором элементов
	// ==================================
	
	public Point lastTouch = new Point();
	public Point downPoint = new Point();
	public Point tempPoint = new Point();
	public int   dragIndex;
	
	// масштабирование экрана
	// ==================================
	public int zoomLevel = 1;
	
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public Rect textBounds = new Rect();
	public ShapeGroup documents = ScreenHelper.renderer;
    public int layerIndex  = -1;
	
	// текущий режим: 1 - добавление точек, 2 - перемещение и выделение,
	// 3 - переключение типа точки, 4 - удаление, 5 - выделение рамкой
	public int mode;	
	
	// откат на один шаг 
    public void undo() {
		// Restores the most recent snapshot pushed by pushUndo; does nothing when the layer has
		// none.
		Stroke stroke = currentLayer();
        if (stroke == null) return;
        if (stroke.undoSnapshots.size() > 0) {
			StrokePoint[] array = stroke.undoSnapshots.get(stroke.undoSnapshots.size() - 1);
			stroke.points.clear();
			for (int i = 0; i < array.length; i++) {
				stroke.points.add(array[i]);
			}
			// Popping the snapshot makes repeated undo walk back one step at a time.
			stroke.undoSnapshots.remove(stroke.undoSnapshots.size() - 1);
			invalidate();
		}
    }
	
    // сохранить копию точек текущего слоя для отката
    public void pushUndo() {
		Stroke stroke = currentLayer();
        if (stroke == null) return;
		// Each point is rebuilt with new StrokePoint(...), so later edits to the live list don't
		// reach the snapshot.
		StrokePoint[] array = new StrokePoint[stroke.points
				.size()];
		
		for (int i = 0; i < array.length; i++) {
			array[i] = new StrokePoint(
					stroke.points.get(i));
		}
		stroke.undoSnapshots.add(array);
    }
    
    public Stroke currentLayer() {
        // Null for -1 or any index left stale after layers are removed; callers must check.
        return (layerIndex >= 0 && layerIndex < documents.items.size()) ? documents.items.get(layerIndex) : null;
    }
    
    public void selectLayer(Stroke stroke) {
        int i;
        for (i = 0; i < documents.items.size(); i++) {
            // Matched by reference, not by content; an unknown stroke leaves no layer selected
            // (-1).
            if (documents.items.get(i) == stroke) {
                layerIndex = i;
                return;
            }
        }
        layerIndex = -1;
    }
    
    // перевод точки на экране в точку сетки
    public void toGridPoint(int x, int y, Point result) {
        // x = -1 marks a touch outside the grid; callers test result.x for it.
        result.x = -1;
        // Adding half a cell snaps to the nearest grid line, e.g. cellSize 20, origin.x 30, x 45:
        // (45 + 10 - 30) / 20 = 1.
        int col = (x + cellSize / 2 - origin.x) / cellSize;
		int row  = (y + cellSize / 2 - origin.y) / cellSize;
		
		// игнорировать точки вне сетки
		if (col < 0 || col > viewport.viewWidth 
		   || row < 0 || row > viewport.viewHeight) return;
		   
		// прибавить смещение прокрутки и вернуть точку сетки
		col += viewport.scrollX;
		// Bounds are inclusive because viewWidth cells have viewWidth + 1 lines.
		row += viewport.scrollY;
		result.x = col;
		result.y = row;
    }
    
    
    /**
     * Zoom levels stay within 1..7, so cellSize runs from 10 to 70; steps past either end are
     * ignored.
     */
    public void zoom(int delta) {
		// изменить уровень масштабирования
		if (zoomLevel + delta >= 1 && zoomLevel + delta <= 7) {
			zoomLevel += delta;
			// пересчитать и перерисовать сетку
			updateLayout();
			invalidate();
		}
    }
    
	/**
	 * Must run after gridSize is set and again on every zoom, since everything below derives from
	 * cellSize.
	 */
	public void updateLayout() {

		// расчитать новый размер ячейки
		cellSize = 10 * zoomLevel;

		// пересчитать соответствующий размер поля
		viewport.viewWidth = (gridSize.x - AppState.margin) / cellSize;
		// E.g. width 1080, margin 80, zoom 2: cellSize 20, viewWidth = 1000 / 20 = 50.
		viewport.viewHeight = (gridSize.y - AppState.margin) / cellSize;
        viewport.contentWidth = documents.size.x;
        viewport.contentHeight = documents.size.y;
		// ограничить размер экрана размером доступной сетки
		viewport.viewWidth = Math.min(viewport.viewWidth,
				viewport.contentWidth);
		// The visible area never exceeds the document, so scroll ranges below stay non-negative.
		viewport.viewHeight = Math.min(viewport.viewHeight,
				viewport.contentHeight);
		
		viewport.clamp();

		// пересчитать смещение при рисовании
		origin.x = (gridSize.x - viewport.viewWidth * cellSize) / 2;
		// Leftover space is split evenly, e.g. (1080 - 40 * 20) / 2 = 140 when content is 40 cells
		// wide.
		origin.y = (gridSize.y - viewport.viewHeight * cellSize) / 2;

		// рассчитать размер шрифта для отображения
		// номеров линий сетки
		paint.setTextSize(15.0f);
		// Bounds of "0" give the offsets that centre the margin labels on their lines.
		paint.getTextBounds("0", 0, 1, textBounds);
		invalidate();
        // onDraw clips curves to this rectangle, so it must follow every change of origin or cell
        // count.
        this.clipRect.left = origin.x;
        this.clipRect.right = clipRect.left + viewport.viewWidth * cellSize;
        this.clipRect.top = origin.y;
        this.clipRect.bottom = clipRect.top + viewport.viewHeight * cellSize;
	}
	
	public ScaleGestureDetector scaleDetector;
    public Rect clipRect = new Rect();
	// конструктор
	public EditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleListener());		
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		
		// нарисовать сетку
		paint.setStyle(Paint.Style.FILL);
		
		// горизонтальные линии
		for (int y = 0; y <= viewport.viewHeight; y++) {
			
			// номер строки сетки с учетом прокрутки
			int gridY = y + viewport.scrollY;
			
			// Every tenth line is drawn thicker and, except line 0, labelled on both margins.
			paint.setColor(0x80808080);	
			paint.setStrokeWidth(gridY % 10 == 0 ? 3 : 1);
			
			canvas.drawLine(
			// точка в начале линии
					origin.x, origin.y + y * cellSize, 
			// точка в конце линии
					origin.x + viewport.viewWidth * cellSize, origin.y + y
							* cellSize, paint);
			
			// отображение координаты на полях
			if (gridY > 0 && gridY % 10 == 0) {
				paint.setColor(0xff000000);
			    paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(gridY + "", origin.x - textBounds.width()
						/ 2, origin.y + y * cellSize
						+ textBounds.height() / 2, paint);
			    paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(gridY + "", origin.x + viewport.viewWidth * cellSize
						+ textBounds.width()
						/ 2, origin.y + y * cellSize
						+ textBounds.height() / 2, paint);
			}
		}
		// вертикальные линии
		for (int x = 0; x <= viewport.viewWidth; x++) {

			int gridX = x + viewport.scrollX;
		
			paint.setColor(0x80808080);
			paint.setStrokeWidth(gridX % 10 == 0 ? 3 : 1);
			canvas.drawLine(origin.x + x * cellSize, origin.y, origin.x + x
					* cellSize, origin.y + viewport.viewHeight * cellSize, paint);

			if (gridX > 0 && gridX % 10 == 0) {
				paint.setColor(0xff000000);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(gridX + "", origin.x + x * cellSize, origin.y
						- textBounds.height() / 4, paint);
				canvas.drawText(gridX + "", origin.x + x * cellSize, origin.y
						+ viewport.viewHeight * cellSize + textBounds.height()
							+ textBounds.height() / 4, paint);
			}
		}
		// отображение кривыми
		canvas.clipRect(clipRect);
		
		paint.setColor(0xff0080ff);
	    // With no layer selected all layers are drawn; otherwise only layers up to the current
	    // one, and layers above it are hidden.
	    int endlay = layerIndex == -1 ? documents.items.size(): Math.min(documents.items.size(), layerIndex + 1);
	    int i;
	    // Clipping happens after the grid, so margin labels stay visible while curves are cut at
	    // the grid edge.
	    for (i = 0; i < endlay; i++)
	        documents.items.get(i).draw(canvas, paint, origin, viewport, cellSize, true, false, false);
		// The current layer is drawn again on top in its highlighted form, with point markers only
		// in add mode (mode 1).
		for (i = 0; i < documents.items.size(); i++)
			if (i == layerIndex)
				documents.items.get(i).draw(canvas, paint, origin, viewport, cellSize, false, true, mode == 1);
		// прямоугольное выделение
		if (selecting) {
			paint.setColor(0xff00ff00);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(cellSize / 4);
			// min/max normalise the rectangle, since the drag may go in any direction.
			canvas.drawRect(Math.min(selectStart.x, selectEnd.x), Math.min(selectStart.y, selectEnd.y), Math.max(selectStart.x, selectEnd.x), Math.max(selectStart.y, selectEnd.y), paint);
		}
		
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		gridSize.x = w;
		gridSize.y = h;
		// gridSize must be stored before updateLayout, which divides it into cells.
		updateLayout();
	}
	
	// обработка прикосновения к экрану

	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		
		// проверить, не начат ли жест масштабирования
		scaleDetector.onTouchEvent(event);
		
		// получить координаты касания
		int x = (int) event.getX();
		// getAction is compared unmasked, so secondary-pointer actions match none of the branches
		// below and fall to the last else.
		int y = (int) event.getY();
		
		// получить текущий слой
		Stroke layer = currentLayer();
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// обработать движение с зажатои кнопкои здесь
			
			// растянуть рамку, перетащить точку или сдвинуть видимую область
			if (mode == 5) {
			    selectEnd.x = x;
			    selectEnd.y = y;
			}
			else if (dragIndex != -1) {
				
				// The grabbed index may be stale if the layer or its points changed since
				// ACTION_DOWN.
				if (layer == null
				 || dragIndex < 0
				 || dragIndex >= layer.points.size()) // вне диапазона
					return true;
					
				
				toGridPoint(x, y, tempPoint);
				
				if (tempPoint.x == -1) return true; // вне диапазона
				
				// layer.dragX/dragY hold the last grid cell of the drag, so dx, dy are whole-cell
				// steps since then.
				int dx = tempPoint.x - layer.dragX;
				int dy = tempPoint.y - layer.dragY;
				
				// Moves within the same cell push no undo snapshot and change nothing.
				if (dx == 0 && dy == 0) return true;

				// modified limits the drag to one undo snapshot per gesture; ACTION_DOWN clears
				// it.
				if (!modified) {
					modified = true;
					pushUndo();
				}
				
				// запомнить новое положение точки перетаскивания
				layer.dragX = tempPoint.x;
				layer.dragY = tempPoint.y;
				
				// выделить захваченную точку, чтобы она переместилась вместе с выделенными
				layer.points.get(dragIndex).selected = true;

				// переместить
				layer.moveSelected(dx, dy);
			} else {
				
				// вычисление смещения касания сдвигом по сетке
				x -= lastTouch.x;
				
				// Integer division ignores movement under one cell; dragging right lowers scrollX
				// so content follows the finger.
				int dx = x / cellSize;
				
				viewport.scrollX -= dx;
				// Scroll stays within 0..size - viewWidth.
				viewport.scrollX = Math.max(0, Math.min(documents.size.x - viewport.viewWidth, viewport.scrollX));
				
				y -= lastTouch.y;
				
				int dy = y / cellSize;
				
				viewport.scrollY -= dy;
				viewport.scrollY = Math.max(0, Math.min(documents.size.y - viewport.viewHeight, viewport.scrollY));
				
				// lastTouch moves only once a whole cell is crossed, then to the current position,
				// so the pixels beyond whole cells are dropped (cellSize 20, drag 45: 2 cells, 5
				// px lost).
				if (dx != 0)
					lastTouch.x += x;

				if (dy != 0)
					lastTouch.y += y;
			}
		}
		else
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			// обработать начало жеста
			
			// сбросить признак изменения для отката
			modified = false;
			canScale = true;
			
			// запомнить точку начала жеста и текущую точку
			// для анализа смещений
			downPoint.x = x;
			// Recorded before the layer check so panning still works with no layer.
			downPoint.y = y;
			lastTouch.x = x;
			lastTouch.y = y;

			// точка не захвачена
			dragIndex = -1;
			
			// Without a layer no point is grabbed and no selection rectangle starts.
			if (layer == null) return true;

			// расчитать местоположение касания на сетке
			int col = (x + cellSize / 2 - origin.x) / cellSize;
			int row = (y + cellSize / 2 - origin.y) / cellSize;

			// проверить попадание в диапазон
			if (documents.contains(col, row)) {
				// перевести в координаты сетки с учетом прокрутки
				if (mode == 2) {
					col += viewport.scrollX;
					row += viewport.scrollY;
					dragIndex = layer.indexOfPoint(col, row);
					
					// Stored even when no point was hit; it anchors the dx, dy of the move branch.
					layer.dragX = col;
					layer.dragY = row;
				}
			}
			
			if (mode == 5) {
			    selecting = true;
			    selectEnd.x = selectStart.x = x;
			    selectEnd.y = selectStart.y = y;
			}
			return true;
		} else
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			
			// обработать прикосновение

			// расчитать смещение жеста по сетке
			int dx = (x - downPoint.x) / cellSize;
			int dy = (y - downPoint.y) / cellSize;
			
			if (selecting) {
				// Cleared even with no layer so the rectangle is not drawn again.
				selecting = false;
				if (layer != null) {
			    // The rectangle is clipped to the grid, then converted to cells by truncation, not
			    // half-cell rounding.
			    x = Math.max(Math.min(selectStart.x, selectEnd.x), origin.x);
			    y = Math.max(Math.min(selectStart.y, selectEnd.y), origin.y);
                int x2 = Math.min(Math.max(selectStart.x, selectEnd.x), origin.x + viewport.viewWidth * cellSize);
                int y2 = Math.min(Math.max(selectStart.y, selectEnd.y), origin.y + viewport.viewHeight * cellSize);
			    
                selectStart.x = viewport.scrollX + (x - origin.x) / cellSize;
                selectStart.y = viewport.scrollY + (y - origin.y) / cellSize;
                selectEnd.x = viewport.scrollX + (x2 - origin.x) / cellSize;
                selectEnd.y = viewport.scrollY + (y2 - origin.y) / cellSize;
			    
			    int i;
			    for (i = 0; i < layer.points.size(); i++) {
			        StrokePoint pt = layer.points.get(i);
			        // Inclusive on both ends; points already selected stay selected.
			        if (selectStart.x <= pt.x && pt.x <= selectEnd.x)
			            if (selectStart.y <= pt.y && pt.y <= selectEnd.y)
			                pt.selected = true;
			    }
				}
			}
			else
			if (Math.abs(dx) < 1 && Math.abs(dy) < 1) {
				
				// трактовать как обычное прикосновение (не как 
				// движение курсором)
				if (layer == null) {
					// ошибка - нет выбранного слоя
					if (mode == 1) {
						// Only add mode reports the missing layer; other modes ignore the tap.
						Toast.makeText(
								this.editor,
								R.string.error_no_layer,
								Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				
				// расчитать положение курсора на сетке
				x += cellSize / 2;
				
				int col = (x - origin.x) / cellSize;
				y += cellSize / 2;
				int row = (y - origin.y) / cellSize;

				// проверить попадание в диапазон
				if (!documents.contains(col, row)) {
					return true;
				}

				// конвертировать из коордианат экрана
				col += viewport.scrollX;
				row += viewport.scrollY;
				
				// найти точку под курсором и выделенную точку
				int cindex = layer.indexOfPoint(col, row);
				
				// Read before deselectAll below, so a new point is inserted after the point
				// selected before this tap.
				int sindex = layer.findSelected();

				// добавить точку
				if (mode == 1) {
					
					layer.deselectAll();
					
					if (cindex == -1) {
						pushUndo();
						if (sindex == -1)
							layer.points.add(new StrokePoint(col, row, true, true));
						else
							layer.points.add(sindex + 1, new StrokePoint(col, row, true, true));
						
					} else {
						// Tapping an existing point selects it, making it the insertion anchor for
						// the next added point.
						layer.points.get(cindex).selected = true;
					}
				} else
				
				// удалить точку
				if (mode == 4) {
					if (cindex != -1) {
						// A single point can always go; with two, the second always, the first
						// only if the second is round; otherwise a round point only if
						// countControlRun does not exceed Stroke.maxControlPoints.
						boolean permit = true;
						if (layer.points.size() == 0
						|| cindex < 0 || cindex >= layer.points.size())
							permit = false;
						else
						if (layer.points.size() == 1)
							permit = true;
						else 
						if (layer.points.size() == 2) {
							if (cindex == 1)
								permit = true;
							else
				            	permit = layer.points.get(1).round;
				        }
				        else
						if (layer.points.get(cindex).round) {
				        	permit = !(layer.countControlRun(cindex) > Stroke.maxControlPoints);
				       	}
						
						if (permit) {
							pushUndo();
							layer.points.remove(cindex);					
						} else {
							Toast.makeText(
								this.editor,
								R.string.error_delete_point,
								Toast.LENGTH_SHORT).show();
						}
					}
				} else 
				
				// инвертировать точку
				if (mode == 3) {
					if (cindex != -1) {
						// Point 0 can never be toggled; others only if not round, or if
						// countControlRun is strictly below Stroke.maxControlPoints.
						boolean permit = (cindex > 0 && cindex < layer.points
								.size() && !layer.points.get(cindex).round)
								|| (cindex > 0
										&& cindex < layer.points.size() && layer
										.countControlRun(cindex) < Stroke.maxControlPoints);
						if (permit) {
							pushUndo();
							layer.points
									.get(cindex).round = !layer.points.get(
									cindex).round;
						} else {
							Toast.makeText(
									this.editor,
									R.string.error_set_on_off,
									Toast.LENGTH_SHORT).show();
						}
					}
				} else
				
				if (mode == 2) {
				    if (cindex != -1) {
				        layer.points.get(cindex).selected = !layer.points.get(cindex).selected;
				    }
				    else {
				        layer.updateCenter();
				        // A tap on the layer centre selects all points when there are at least
				        // two; any other empty tap clears the selection.
				        if (layer.points.size() > 1 && layer.centerX == col && layer.centerY == row)
				            layer.selectAll();
				        else
				            layer.deselectAll();
				        
				    }
				}
				
			} else {
				// перемещаемая точка кривой должна быть
				// захвачена при начале жеста
			    if (layer == null || dragIndex == -1) return true;
					
				// снять выделение после перемещения
				layer.deselectAll();
			}
		} else {
			// остальные действия не обрабатываются
			return true;
		}
		
		invalidate();
		
		// обеспечить будущий вызов
		return true;
	}

	/**
	 * Used as the Context for toasts.
	 */
	public Editor editor;

	public boolean modified;
	
	
	
}
