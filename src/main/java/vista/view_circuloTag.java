package vista;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import prilador.invarato.vista_circulo.R;

/**
 * Circular percentage chart with a count in the centre and the tag name below. In the deleted
 * state it draws the arc in gray and shows the trash icon instead of the count.
 */
public class view_circuloTag extends View {

	private Paint pintura_circulo_grafico_color_NORMAL;	
	private Paint pintura_circulo_grafico_color_BORRADO;	
	private Paint pintura_circulo_mascara;		
	private Paint pintura_circulo_grafico_vacio;
	private Paint pintura_texto_numero;
	private Paint pintura_texto_nombreTag;		
	private final Context contexto;
	private final boolean ES_CUADRADA = true;													//Si queremos que sea cuadrada o adaptada el alto al opuesto
	//Rectangulo con los bordes guardados en rectangulos RectF para PAPELERA
	private final RectF bordes_circulo_grafico_color = new RectF(0, 0,200,200);
	private final RectF bordes_circulo_mascara = new RectF(0,0,200,200);
	private final RectF bordes_imagenPapelera = new RectF(0,0,200,200);
	private Bitmap iconoPapelera;																//Imagen
	private float grados_rellenar_grafica = 0.0f;
	//Atributos
	private String nombreTag = "";
	private float porcentajeGrafico = 0.0f;
	private int cantidadEntradasApareceTag = 0;
	private int colorGrafico = Color.BLACK;
	//estados
	private boolean estado_borrado = false;
	
	
	public view_circuloTag(Context context) {
		super(context);
		this.contexto = context;
		iniciar_dibujo();
	}

	public view_circuloTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.contexto = context;
		// Attributes must be read before iniciar_dibujo, which takes the paint colour and the arc
		// degrees from these fields.
		construir(context, attrs,0);
		iniciar_dibujo();
	}

	public view_circuloTag(Context context, AttributeSet attrs, int defStyle) {	
		super(context, attrs, defStyle);
		this.contexto = context;
		construir(context, attrs,defStyle);
		iniciar_dibujo();
	}

	public void construir(Context context, AttributeSet attrs, int defStyle){
		//asignar valores de atributos
		final TypedArray arrayTipos = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GraficoTag, defStyle,0) ;
		try {
			// Without the attribute the name stays "", not null.
			if (arrayTipos.hasValue(R.styleable.GraficoTag_nombreTag))
				nombreTag = arrayTipos.getString(R.styleable.GraficoTag_nombreTag);
			// On a 0–100 scale, turned into degrees later in iniciar_dibujo.
			porcentajeGrafico = arrayTipos.getFloat(R.styleable.GraficoTag_porcentajeGrafico, 0.0f);
			cantidadEntradasApareceTag = arrayTipos.getInt(R.styleable.GraficoTag_cantidadEntradasApareceTag, 0);
			// Without the attribute the colour is 0, which is fully transparent, so the arc is
			// invisible.
			colorGrafico = arrayTipos.getColor(R.styleable.GraficoTag_colorGrafico, 0);
		} finally {
			arrayTipos.recycle();
		}

	}
	
	/****************************************************************************/
	/*Funcion para obtener y establecer el NOMBRE de la TAG					    */
	/***************************************************************************/
	public String dame_nombreTag(){
		return nombreTag;		
	}
	public void pon_nombreTag(String nombreTag){
		this.nombreTag = nombreTag;
		invalidate();
		requestLayout();	
	}

	/****************************************************************************/
	/*Funcion para obtener y establecer el PORCENTAJE de la GRAFICA				*/
	/***************************************************************************/
	public float dame_porcentajeGrafico(){
		return porcentajeGrafico;	
	}
	public void pon_porcentajeGrafico(float porcentajeGrafico){
		this.porcentajeGrafico = porcentajeGrafico;	
		//pasamos porcentaje a grados con regla de 3
		this.grados_rellenar_grafica = porcentajeGrafico*360/100;				
		invalidate();
		requestLayout();	
	}
	
	/****************************************************************************/
	/*Funcion para obtener y establecer la CANTIDAD de la veces que a apareido */
	/* la TAG. Si es negativa se presentara una interrogacion					*/
	/***************************************************************************/
	public int dame_cantidadEntradasApareceTag(){
		return cantidadEntradasApareceTag;
	}
	public void pon_cantidadEntradasApareceTag(int cantidadEntradasApareceTag){
		this.cantidadEntradasApareceTag = cantidadEntradasApareceTag;
		invalidate();
		requestLayout();	
	}
	
	/****************************************************************************/
	/*Funcion para obtener y establecer el COLOR de la GRAFICA					*/
	/***************************************************************************/
	public int dame_colorGrafico(){
		return colorGrafico;
	}
	public void pon_colorGrafico(int colorGrafico){
		this.colorGrafico = colorGrafico;
		// The paint holds its own copy of the colour, so it has to be updated here. The gray
		// deleted paint is not touched.
		this.pintura_circulo_grafico_color_NORMAL.setColor(colorGrafico);
		invalidate();
		requestLayout();	
	}
	

	
	/***************************************************************************/
	/*Funcion para establecer que se ha seleccionado la PAPELERA				*/
	/*para mostrar el icono de papelera de borrado								*/
	/*con animacion															*/
	/**************************************************************************/
	public void pulsado(final boolean borrar){
		// Asking for the state that is already shown does nothing, so there is no animation.
		if(estado_borrado != borrar){
			Animation animacionGirarFuera = AnimationUtils.loadAnimation(contexto, R.anim.girar_fuera);
			startAnimation(animacionGirarFuera);
			animacionGirarFuera.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {	}
				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation) {
					// The state changes only once the view has rotated out, so the switch between
					// count and trash icon is hidden during the turn.
					estado_borrado = borrar;
					invalidate();
					requestLayout();
					Animation animacionGirarDentro = AnimationUtils.loadAnimation(contexto, R.anim.girar_dentro);
					startAnimation(animacionGirarDentro);
				}
			});
		}
	}
	


	/****************************************************************************/
	/*Funcion para inicializar la construccion del dibujo						*/
	/***************************************************************************/
	private void iniciar_dibujo(){
		/**Pintura para el grafico del circulo**/
		pintura_circulo_grafico_color_NORMAL = new Paint(Paint.ANTI_ALIAS_FLAG);
		pintura_circulo_grafico_color_NORMAL.setColor(colorGrafico);
		pintura_circulo_grafico_color_NORMAL.setStyle(Style.FILL);
		
		/**Pintura para el grafico del circulo CUANDO SE BORRA**/
		pintura_circulo_grafico_color_BORRADO =  new Paint(pintura_circulo_grafico_color_NORMAL);
		// Copied from the normal paint before the colour was set, so it keeps its style but stays
		// gray even after pon_colorGrafico.
		pintura_circulo_grafico_color_BORRADO.setColor(Color.GRAY);
		
		/**Pintura para la mascara del circulo**/
		pintura_circulo_mascara =  new Paint(Paint.ANTI_ALIAS_FLAG);
		pintura_circulo_mascara.setColor(Color.BLUE);
		// CLEAR wipes the pixels it covers, so drawing this circle over the arc leaves a ring.
		pintura_circulo_mascara.setXfermode(new PorterDuffXfermode(	PorterDuff.Mode.CLEAR));
		pintura_circulo_mascara.setStyle(Style.FILL);
		
		/**Pintura para el grafico vacio del circulo**/
		pintura_circulo_grafico_vacio = new Paint(Paint.ANTI_ALIAS_FLAG);
		pintura_circulo_grafico_vacio.setColor(Color.GRAY);
		pintura_circulo_grafico_vacio.setPathEffect(new DashPathEffect(new float[] {3, 3}, 0)); //punteado
		pintura_circulo_grafico_vacio.setStyle(Style.STROKE);
		
		
		/**Pintura para el texto**/
		pintura_texto_numero = new Paint(Paint.ANTI_ALIAS_FLAG);
		pintura_texto_numero.setStyle(Style.FILL);
		pintura_texto_numero.setTextAlign(Align.CENTER);			//Texto centrado
		pintura_texto_numero.setColor(Color.WHITE);		

		
		/**Tipo de letra del texto**/
		if (!isInEditMode()){
			// Set before pintura_texto_nombreTag is copied from this paint, so the tag name uses
			// the same typeface. It is skipped in the layout editor preview.
			Typeface typeface_StagBold = Typeface.createFromAsset(contexto.getAssets(), "fonts/Stag-Bold.otf"); 
			pintura_texto_numero.setTypeface(typeface_StagBold);	
		}
		
		/**Pintura para el nombreTag**/
		pintura_texto_nombreTag = new Paint(pintura_texto_numero);
		
		
		// Capa propia de la vista para que la mascara PorterDuff CLEAR
		//recorte solo el dibujo de esta vista
		if (!isInEditMode()){
			this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		//pasamos porcentaje a grados con regla de 3
		grados_rellenar_grafica = porcentajeGrafico*360/100;				

		/** Imagen de la papelera **/
		iconoPapelera = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eliminar);

		invalidate();
	}
	

	
	/**
	 * Here we set a new size for the custom view. The parent contains all of its child views
	 * and must know their sizes. The "onMeasure" method is called by the parent view
	 * when it is necessary to know how big the custom view wants to be. The parameters, "widthMesureSpec"
	 * and "heightMeasureSpec", arrive with information so we can set a new size for all of our sub views.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//Informacion que nos va a pasar PARENT
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		//Calcular tamanio de medida
		int w = 0;
		int h = 0;

		// With no limit, or a limit above 100, the default size is 100 px per side.
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.AT_MOST:                                           //Queremos que encaje sin exceder el maximo (en este caso 100px)
			w = Math.min(100, widthSize);
			break;
		case MeasureSpec.UNSPECIFIED:                                       //Sin restricrcciones
			w = 100;
			break;
		case MeasureSpec.EXACTLY:                                           //Le indicas que mida exactamente esas dimensiones
			w = widthSize;
			break;
		}
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.AT_MOST:
			h = Math.min(100, heightSize);
			break;
		case MeasureSpec.UNSPECIFIED:
			h = 100;
			break;
		case MeasureSpec.EXACTLY:
			h = heightSize;
			break;
		}
		//Si es cuadrada
		if (ES_CUADRADA){																								
			w = Math.min(w, h);
			h = w;
		}
		//Alto extra para el nombreTag debajo del circulo
		h = (int) (h*1.3);
		// The extra 30% of height stays below the circle. onSizeChanged takes the smaller side as
		// the diameter, so the circle does not grow into this space.
		setMeasuredDimension(w,h);
	}

	/****************************/
	/* Se activa cuando cambia	*/
	/*el tamanio de la vista	*/
	/****************************/
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Debido a que podemos dejar padding me llevare el borde ahora
		float xpad = getPaddingLeft() + getPaddingRight();
		float ypad = getPaddingTop() + getPaddingBottom();

		// Padding is removed first, so the circle fits inside it.
		float xr = w - xpad;
		float yr = h - ypad;
		//diametro es el menor numero entre ancho y alto
		float diametro = Math.min(xr, yr);
		//Por si es cuadrada cogeremos un diametro
		xr = diametro;
		yr = diametro;
		// Bordes para el circulo grande con los colores
		float im_left = getPaddingLeft();
		float im_top = getPaddingTop();
		float im_right = im_left + xr;
		float im_bottom = im_top + yr;
		this.bordes_circulo_grafico_color.set(im_left, im_top, im_right, im_bottom);
		//Mascara para centro. Sera un %% de tamanio mas pequenio del grande 
		float porcentaje_reducir = 0.9f;
		// 10% of the diameter is removed from each side, so the mask is 80% of the diameter.
		// Example: a 200 diameter gives 20 per side and a 160 mask.
		float tamanio_reducir_x = 	(xr -(xr*porcentaje_reducir));											//cantidad a retirar por coordenada x
		float tamanio_reducir_y = 	(yr -(yr*porcentaje_reducir));											//cantidad a retirar por coordenada y
		im_left = im_left + tamanio_reducir_x;																//Retirada la cantidad por la izquierda
		im_top = im_top + tamanio_reducir_y;																	//Retirada la cantidad por la arriba
		im_right = im_right - tamanio_reducir_x;															//Retirada la cantidad por la dereza
		im_bottom = im_bottom - tamanio_reducir_y;														//Retirada la cantidad por la abajo
		this.bordes_circulo_mascara.set(im_left, im_top, im_right, im_bottom);
		
		

		// Ajustado el tamanio del texto dependiendo de la vista
		//para del text con tamaño desproporcionado
		this.pintura_texto_numero.setTextSize((bordes_circulo_mascara.height()/3));
		// With a 160 mask, the number is 53.3 high and the name is 40.
		this.pintura_texto_nombreTag.setTextSize((bordes_circulo_mascara.height()/4));

		/**
		 * Hay que dejar un hueco entre la parte interior del grafico y la mascara hueca. 
		 * He probado ovalo inmundicia que se tiene que hacer, igual un circulo con grosor de linea le soluciona  
		 * Se pondra una medida igual a la diferencia de medidas entre el circulo interno grafico y la mascara hueca
		 * ASI COMO LA MASCARA HUECA NO HACE ESA DIFERENCIA PERO DELANDA ALGO DE ANCHO IGUAL AL GROSOR DE CIRCULO PEQUENIO  
		 */
		pintura_circulo_grafico_vacio.setStrokeWidth((bordes_circulo_grafico_color.right - bordes_circulo_mascara.right));
		// Replaces the 3/3 dash set in iniciar_dibujo. The stroke width above equals the 10% gap,
		// which is 20 for a 200 diameter.
		this.pintura_circulo_grafico_vacio.setPathEffect(new DashPathEffect(new float[] {1.5f, 1.5f}, 0)); //punteado



		// Rectangulo para la imagen Papelera, reducido respecto a la mascara y centrado
		im_left = (float) (im_left + (tamanio_reducir_x*2.2));
		// The rect shrinks by another 2.2 times the gap on each side. Example: 160 minus 2 × 44
		// gives a 72 px icon.
		im_top = (float) (im_top + (tamanio_reducir_y*2.2));
		im_right = (float) (im_right - (tamanio_reducir_x*2.2));
		im_bottom = (float) (im_bottom - (tamanio_reducir_y*2.2));
		this.bordes_imagenPapelera.set(im_left, im_top, im_right, im_bottom);


	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both centres come from the outer rect, so the arc, the ring and the mask share one
		// centre. The radii are measured from the outer rect's left edge, so padding does not
		// change them.
		float centro_xCirculo = this.bordes_circulo_grafico_color.centerX();
		float centro_yCirculo = this.bordes_circulo_grafico_color.centerY();
		float centro_xMasccara = this.bordes_circulo_grafico_color.centerX();
		float centro_yMascara = this.bordes_circulo_grafico_color.centerY();
		float borde_mascara = this.bordes_circulo_mascara.right - this.bordes_circulo_grafico_color.left;
		float radio_mascara = (borde_mascara/2);	
		
		//Gráfico circulo vacio de todo
		canvas.drawCircle(centro_xCirculo, centro_yCirculo, radio_mascara, this.pintura_circulo_grafico_vacio);
				
		//Gráfico circulo con %% y color
		float grados_izquierdo_comenzar = 240;					//Angulo de inicio del arco. 90 Seria hacia bajo
		// The start angle is measured clockwise from the positive x axis, and the arc is filled as
		// a wedge from the centre. The mask drawn next leaves only its outer band.
		if(estado_borrado)
			canvas.drawArc(bordes_circulo_grafico_color, grados_izquierdo_comenzar,  grados_rellenar_grafica,true, this.pintura_circulo_grafico_color_BORRADO);
		else
			canvas.drawArc(bordes_circulo_grafico_color, grados_izquierdo_comenzar,  grados_rellenar_grafica,true, this.pintura_circulo_grafico_color_NORMAL);

		//Mascara hueca del circulo
		canvas.drawCircle(centro_xMasccara, centro_yMascara, borde_mascara/2.1f, this.pintura_circulo_mascara);

		//Numero de veces de todo
		if(!estado_borrado)
			canvas.drawText(""+((this.cantidadEntradasApareceTag>=0)?this.cantidadEntradasApareceTag:"?") , this.bordes_circulo_grafico_color.centerX(),this.bordes_circulo_grafico_color.centerY()+(this.bordes_circulo_grafico_color.height()/10), this.pintura_texto_numero);	
		
		//NombreTag debajo
		canvas.drawText(nombreTag+"" , this.bordes_circulo_grafico_color.centerX(),this.bordes_circulo_grafico_color.bottom+this.pintura_texto_nombreTag.getTextSize(), this.pintura_texto_nombreTag);	
		
		//Dibujar imagen si se ha activado 
		if(estado_borrado)
			canvas.drawBitmap(iconoPapelera, null, bordes_imagenPapelera, null); 
		
		
	}


}
