/*
 * Shows the outbound and return legs of one selected flight, read from the shared Repo.infPrv
 * holder, and sends analytics events for the screen and its banner ad. onCreate sets the layout,
 * registers itself as listener of the ad view, fills the labels and then wires the buttons.
 * Repo.infPrv carries a current flight number: displayData and the return-leg button switch it to
 * 2 to read the second leg, then set it back to 1. Both detail buttons open FlightDetailsActivity
 * with extras built from whichever leg is current.
 */
package com.brimeza.ivuelos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brimeza.ivuelos.object.Repo;
import com.brimeza.ivuelos.utils.CodeUtils;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * MultiFlightsActivity
 * Clase que se encarga de mostrar los datos correspondientes
 * de ida y vuelta de el vuelo que se selecciono. 
 */
public class MultiFlightsActivity extends Activity implements AdListener{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_flights);
        
        // The activity itself receives the ad callbacks below, which only report ad loads and
        // clicks that leave the app.
        AdView adView = (AdView)this.findViewById(R.id.adView);
        adView.setAdListener(this);
        // displayData runs before setUpButtons and ends with the flight number at 1.
        this.displayData();
        this.setUpButtons();
	}

	/**
	 * Agregar los listeners a los botones.
	 */
	private void setUpButtons(){			
		
		ImageButton back = (ImageButton) findViewById(R.id.bt_back);
	        back.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {        	
	            	finish();
	            }
	        });
	        
        ImageButton moreDep = (ImageButton) findViewById(R.id.bt_moreDep);
	        moreDep.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {        	
	            	// Sets flight 1 before reading getFliData, so the extras describe leg 1
	            	// whatever number was set before.
	            	Repo.infPrv.setNumVuelo(1);
	            	Intent intent = new Intent();
	            	intent.putExtras(CodeUtils.buildDataToInfor(Repo.infPrv.getFliData()));
	            	CodeUtils.showActivity(MultiFlightsActivity.this, "FlightDetailsActivity", intent);
	            }
	        });

        ImageButton moreAri = (ImageButton) findViewById(R.id.bt_moreAri);
	        moreAri.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {        	
	            	// Extras are built while the number is 2, so the intent carries leg 2 data.
	            	// The reset after showActivity restores 1 without changing the intent already
	            	// filled.
	            	Repo.infPrv.setNumVuelo(2);
	            	Intent intent = new Intent();
	            	intent.putExtras(CodeUtils.buildDataToInfor(Repo.infPrv.getFliData()));
	            	CodeUtils.showActivity(MultiFlightsActivity.this, "FlightDetailsActivity", intent);
	            	Repo.infPrv.setNumVuelo(1);
	            }
	        });
	}
	
	/**
	 * Mostrar toda la informacion correspondiente a los 
	 * vuelos seleccionados (ida y vuelta).
	 */
	public void displayData(){
		// Reports the screen opening, tagged with the flight number getFliData returns on entry.
		CodeUtils.sendGoogleAnalyticsReportEx(this, "/MultiFlightsActivity","OpenActivity", "MultiFlightsActivity" , Repo.infPrv.getFliData().getNumflight());
		
		// num vuelo
		TextView label = (TextView)this.findViewById(R.id.lblnumflight);
		label.setText(Repo.infPrv.getFliData().getNumflight());
						
		// Origen de salida
		label = (TextView)this.findViewById(R.id.lblOrigin1);
		label.setText(Repo.infPrv.getFliData().getOrigin());
		
		// Fecha de salida
		label = (TextView)this.findViewById(R.id.lbldateDepar);
		label.setText(Repo.infPrv.getFliData().getDesdate());
		
		// Horas de salida.
		label = (TextView)this.findViewById(R.id.lblTime1);
		// The Java literal " /\\ " prints as " /\ ", so times 10:30 and 12:45 show as "10:30 /\
		// 12:45".
		label.setText(Repo.infPrv.getFliData().getOriTimeScheduled() + " /\\ "+Repo.infPrv.getFliData().getDesTimeScheduled());
			
		//Destino de salida
		label = (TextView)this.findViewById(R.id.lblDestination1);
		label.setText(Repo.infPrv.getFliData().getDestination());
		
		// From here every getFliData call reads with flight number 2 and fills the second-leg
		// labels.
		Repo.infPrv.setNumVuelo(2);
		
		// Origen de llegada
		label = (TextView)this.findViewById(R.id.lblOrigin2);
		label.setText(Repo.infPrv.getFliData().getOrigin());
		
		// Fecha de llegada
		label = (TextView)this.findViewById(R.id.lbldateAri);
		// The second leg shows getOridate where the first leg showed getDesdate.
		label.setText(Repo.infPrv.getFliData().getOridate());
		
		// Horas de llegada.
		label = (TextView)this.findViewById(R.id.lblTime2);
		label.setText(Repo.infPrv.getFliData().getOriTimeScheduled() + " /\\ "+  Repo.infPrv.getFliData().getDesTimeScheduled());
		
		//Destino de llegada
		label = (TextView)this.findViewById(R.id.lblDestination2);
		label.setText(Repo.infPrv.getFliData().getDestination());	
		// Restores flight number 1, the value the rest of this class works with outside these
		// reads.
		Repo.infPrv.setNumVuelo(1);
	}
	
	@Override
	public void onDismissScreen(Ad arg0) {
	}
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}
	@Override
	public void onLeaveApplication(Ad arg0) {
		// Records that a click on the banner is taking the user out of the app.
		CodeUtils.sendEventGoogleAnalystics(MultiFlightsActivity.this, "onLeaveApplication", "MultiFlightsActivity");
	}
	@Override
	public void onPresentScreen(Ad arg0) {
	}
	@Override
	public void onReceiveAd(Ad arg0) {
		CodeUtils.sendEventGoogleAnalystics(MultiFlightsActivity.this, "LoadAds", "MultiFlightsActivity");
	}
}
