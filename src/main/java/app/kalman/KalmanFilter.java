/*
 * Holds the filter's matrices as public mutable fields and has no behaviour of its own. Their
 * sizes are whatever the allocating code chose, so Matrix operations on them stay consistent only
 * if those sizes match the shapes noted here.
 */
package app.kalman;

/**
 * The matrices of the 2-D position/velocity Kalman filter that smooths proximity fixes. The
 * state is (latitude, longitude, d-latitude, d-longitude), positions in degrees x 1000.
 * ProximityService allocates and initialises them; ProximityUpdater runs predict and update.
 */
public final class KalmanFilter {
    /** F (4x4): the time step sits in [0][2] and [1][3]. */
    public Matrix stateTransition;
    /** H (2x4): reads the two position components. */
    public Matrix observationModel;
    /** Q (4x4) */
    public Matrix processNoiseCovariance;
    /** R (2x2) */
    public Matrix observationNoiseCovariance;
    /** z (2x1): the measured position. */
    public Matrix observation;
    public Matrix predictedState;
    public Matrix predictedEstimateCovariance;
    public Matrix innovation;
    public Matrix innovationCovariance;
    public Matrix inverseInnovationCovariance;
    /** K (4x2) */
    public Matrix optimalGain;
    /** x (4x1) */
    public Matrix stateEstimate;
    /** P (4x4) */
    public Matrix estimateCovariance;
    /**
     * The scratch matrices hold intermediate products, since Matrix.multiply cannot write into one
     * of its own operands.
     */
    public Matrix verticalScratch;
    public Matrix smallSquareScratch;
    public Matrix bigSquareScratch;
}
